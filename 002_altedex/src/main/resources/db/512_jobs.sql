-- Seed rows of issue 12 (scheduled jobs): the licence expiry warning job in the job registry.
-- It warns login 9999 when the licence ends within 15 days; give it a timer on the timer screen.
INSERT INTO SYS_JOB (ID, CODE, NAME, PARAM, CLAZZ) VALUES ('LICENSEEXPIREDWARN', 'LicenseExpiredWarn', 'license到期提醒', 'loginname=9999;days=15', 'com.altedex.ext2.lisence.LicenseExpiredWarn');
