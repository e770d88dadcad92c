-- Table of the approvals: the records of the example business module "leave request"
-- (com.altedex.bpm.example); PROCESS_ID is the process instance the record runs in.
create table BPM_EXAMPLE_LEAVE (
  ID VARCHAR2(64) NOT NULL PRIMARY KEY,
  MEMO VARCHAR2(1000),
  SUBMITTER VARCHAR2(64),
  STATUS VARCHAR2(20),
  PROCESS_ID VARCHAR2(255)
);
