/*
 * Reads and writes uploaded-file and plan records, opening a connection through DbUtils for the
 * given account type. The lookup methods return a plan's tact type, its file length or next
 * version, the latest file's name or server file name, and a user's history of files for one plan.
 * addOutPlan inserts an unplanned plan named after its menu. addFile assigns the next file id and
 * per-plan version, inserts the file row, and then updates the plan's inner tact, times and last
 * date on the same connection.
 */
package com.altedex.widgets.file.upload;

import com.altedex.core2.DBException;
import com.altedex.core2.UserInfo;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.utils.DateTimeUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

public class UploadManager {

	public UploadManager() {
	}

	/**
	 * 获取方案采集类型
	 * 
	 * @param PlanID
	 * @param accountType
	 * @return String
	 */
	public String getTactType(String PlanID, String accountType) {
		String sql = "select t.tact_type from SYS_FILE_PLAN p,SYS_FILE_TACT t where p.tact_id = t.id and p.id = ?";
		String tactType = "";
		try {
			Connection con = DbUtils.getConnection(accountType);
			PreparedStatement st = con.prepareStatement(sql);
			st.setString(1, PlanID);
			ResultSet rs = st.executeQuery();
			// If several rows come back, the last one wins. With no row, or after a database error
			// that only prints its stack trace, the method returns "".
			while (rs.next()) {
				tactType = rs.getString("TACT_TYPE");
			}
			rs.close();
			st.close();
			con.close();
		} catch (DBException e2) {
			e2.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tactType;
	}

	/**
	 * 获取文件采集长度
	 * 
	 * @param PlanID
	 * @param accountType
	 * @return String
	 */
	public String getFileLen(String PlanID, String accountType) {
		String sql = "select t.file_length,p.id from SYS_FILE_PLAN p,SYS_FILE_TACT t where p.tact_id = t.id and p.id = ?";
		String fileLength = "";
		try {
			Connection con = DbUtils.getConnection(accountType);
			PreparedStatement st = con.prepareStatement(sql);
			st.setString(1, PlanID);
			ResultSet rs = st.executeQuery();
			// Uses the same pattern as getTactType: the last row's file_length is kept, and "" is
			// returned when there is no row or a database error occurs.
			while (rs.next()) {
				fileLength = rs.getString("FILE_LENGTH");
			}
			rs.close();
			st.close();
			con.close();
		} catch (DBException e2) {
			e2.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return fileLength;
	}

	/**
	 * 得到该方案最大版本号
	 * 
	 * @param PlanID
	 * @param accountType
	 * @return
	 * @throws DBException
	 */
	public String getMaxVersion(String PlanID, String accountType) throws DBException {
		int num = 1;
		int vGX = DbUtils.selectInteger(" select max(to_number(file_version)) from SYS_FILE_INFO where plan_id = '" + quote(PlanID)
				+ "'", accountType);
		// The next version is 1 plus the current maximum; for example, versions 1, 2 and 3 give
		// "4", and a maximum of 0 gives "1".
		num = num + vGX;
		return String.valueOf(num);
	}

	public String addOutPlan(UserInfo user, String MenuID, String fileName) throws UploadException {
		// con2 reads the menu's file name and con1 inserts the plan. The finally block frees both
		// connections whether or not the insert succeeds.
		Connection con1 = null;
		Connection con2 = null;
		String fileNames = null;

		try {
			// 获得数据库连接
			con2 = DbUtils.getConnection(user.getAccountType());

			// 获得数据库连接
			con1 = DbUtils.getConnection(user.getAccountType());

			String menuSql = " select t.filename from SYS_FILE_MENU t  "
					+ "where t.code=? ";
			PreparedStatement menuStatement = con2.prepareStatement(menuSql);
			menuStatement.setString(1, MenuID);
			ResultSet menuSet = menuStatement.executeQuery();
				
			while (menuSet.next()) {
				// If the menu code matches no row, fileNames stays null, and the plan name then
				// starts with the text "null".
				fileNames = menuSet.getString("FILENAME");
			}
			
			menuSql = " insert into SYS_FILE_PLAN t "
					+ "(id, plan_date, cata_id, user_id, plan_name) "
					+ "values " + "(?, "
					+ "to_date(?,'yyyy-MM-dd'), ?, ?, ?) ";

			PreparedStatement statement = con1.prepareStatement(menuSql);
			// fileName becomes the new plan's id and is returned unchanged. The plan date is
			// today's date, parsed with 'yyyy-MM-dd', so getCurrentDate must produce that layout.
			bind(statement, 1, fileName);
			bind(statement, 2, DateTimeUtils.getCurrentDate());
			bind(statement, 3, MenuID);
			bind(statement, 4, user.getUserId());
			bind(statement, 5, fileNames + "" + DateTimeUtils.getCurrentDate() + "计划外上传");
			statement.addBatch();
			statement.executeBatch();

		} catch (DBException dbe) {
			dbe.printStackTrace();
			// Each failure is wrapped in an UploadException, whose message is the cause's message
			// or, failing that, the cause's simple class name.
			throw new UploadException(dbe);
		} catch (SQLException dbe) {
			dbe.printStackTrace();
			throw new UploadException(dbe);
		} finally {
			try {
				DbUtils.freeConnection(con1);
			} catch (DBException e) {
				e.printStackTrace();
			}
			try {
				DbUtils.freeConnection(con2);
			} catch (DBException e) {
				e.printStackTrace();
			}
		}
		return fileName;
	}

	public void addFile(FileInfoItem fii, String accountType) throws UploadException {
		Connection con = null;
		try {
			// 获得数据库连接
			con = DbUtils.getConnection(accountType);

			// The id and the version are computed on the same connection before the insert and
			// written back into fii. The id is 1 plus the highest numeric id over all files, and
			// the version is 1 plus the highest version within this plan. For example, a highest
			// id of 41 and plan versions up to 2 give id "42" and version "3".
			fii.setFileID(getBh(con));
			fii.setFileVersion(getBB(con, fii.getPlanID()));

			String fileSql = " insert into SYS_FILE_INFO "
					+ "(id, file_name, file_desc, plan_id, creat_date, "
					+ "file_version, inputuserid, inputorgid, inputdate, serverfilename, "
					+ "clientfilename, serverpath, status,menuID" + " ) values "
					+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

			PreparedStatement statement = con.prepareStatement(fileSql);
			bind(statement, 1, fii.getFileID());
			bind(statement, 2, fii.getFileName());
			bind(statement, 3, fii.getFileDesc());
			bind(statement, 4, fii.getPlanID());
			bind(statement, 5, fii.getCreatDate());
			bind(statement, 6, fii.getFileVersion());
			bind(statement, 7, fii.getInputUserID());
			bind(statement, 8, fii.getInputOrgID());
			bind(statement, 9, fii.getInputDate());
			bind(statement, 10, fii.getServerFileName());
			bind(statement, 11, fii.getClientFileName());
			bind(statement, 12, fii.getServerPath());
			bind(statement, 13, fii.getStatus());
			bind(statement, 14, fii.getMenuID());
			statement.addBatch();
			statement.executeBatch();

			String plansql = " update SYS_FILE_PLAN set inner_tact=? where id=?";
			PreparedStatement ps = con.prepareStatement(plansql);
			bind(ps, 1, fii.getInnerTact());
			bind(ps, 2, fii.getPlanID());
			ps.executeUpdate();
			
			// times is set to the version just assigned, and last_date comes from creat_date
			// parsed as yyyy-MM-dd, so a third file sets times to 3.
			plansql = "update SYS_FILE_PLAN set times=? ,last_date = to_date(?,'yyyy-MM-dd') where id=?";
			ps = con.prepareStatement(plansql);
			bind(ps, 1, fii.getFileVersion());
			bind(ps, 2, fii.getCreatDate());
			bind(ps, 3, fii.getPlanID());
			ps.executeUpdate();
			
		} catch (DBException dbe) {
			dbe.printStackTrace();
			throw new UploadException(dbe);
		} catch (SQLException dbe) {
			dbe.printStackTrace();
			throw new UploadException(dbe);
		} finally {
			try {
				// The connection is closed here only if it was opened and is still open. A failure
				// on close is printed and not rethrown.
				if ((con != null) && (!con.isClosed())) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 获取附件编号
	 * 
	 * @param con
	 * @return
	 * @throws DBException
	 */
	private String getBh(Connection con) throws DBException {
		int id = 1;
		int vGX = DbUtils.selectInteger("select max(to_number(id)) from SYS_FILE_INFO ", con);
		id = id + vGX;
		// The id is 1 plus the highest numeric id in SYS_FILE_INFO across all plans, so ids grow
		// across the whole table and not per plan.
		return String.valueOf(id);
	}

	/**
	 * 得到该方案最大版本号
	 * 
	 * @param con
	 * @param planID
	 * @return String
	 * @throws DBException
	 */
	private String getBB(Connection con, String planID) throws DBException {
		int num = 1;
		int vGX = DbUtils.selectInteger("select max(to_number(file_version)) from SYS_FILE_INFO where plan_id = '" + quote(planID)
				+ "'", con);
		num = num + vGX;
		// Works like getMaxVersion but on the caller's connection, so the version read and the
		// insert in addFile share one connection.
		return String.valueOf(num);
	}

	/**
	 * 历史文件 记录列表
	 */
	public Collection queryHisFileList(String menuID, String planID, UserInfo user) {
		String accountType = user.getAccountType();
		// Selects one plan's files within one menu that this user uploaded, newest first by a
		// numeric sort on file_version. Each value has its quotes doubled by quote. On a
		// DBException the empty list is returned.
		String sql = " select t.ID, t.file_name, t.plan_id, t.file_version, f.plan_name, "
			    +" to_char(f.plan_date,'yyyy-MM-dd') plan_date, to_char(f.last_date,'yyyy-MM-dd') last_date, u.LOGINNAME user_name,t.file_desc "
				+" from SYS_FILE_INFO t, SYS_FILE_PLAN f, SYS_USER u where t.plan_id = f.ID and t.inputuserid=u.ID and t.plan_id='"+quote(planID)+"'"
				+" and t.menuid = '"+ quote(menuID) + "' and t.inputuserid = '"+quote(user.getUserId())+"' order by to_number(t.file_version) desc ";
		ArrayList hisFileList = new ArrayList();
		try {
			hisFileList = DbUtils.select(sql, accountType);
		} catch (DBException e) {
			e.printStackTrace();
		}
		return hisFileList;
	}

	/**
	 * 获取最新版本的服务器文件名
	 * 
	 * @param PlanID
	 * @param accountType
	 * @return String
	 * @throws DBException
	 */
	public String getServerFileName(String PlanID, String accountType) throws DBException {
		String sql = "";
		// Takes the plan's file with the highest numeric id, which under getBh's numbering is the
		// most recently inserted one, and returns its serverfilename as a String.
		sql = "select serverfilename from SYS_FILE_INFO where id = (select max(to_number(id)) from SYS_FILE_INFO where plan_id = '" + quote(PlanID)
				+ "')";
		sql = (String)DbUtils.selectValue(sql, accountType);
		return sql;
	}

	/**
	 * 根据计划ID 获取名称
	 * 
	 * @param PlanID
	 * @param accountType
	 * @return String
	 * @throws DBException
	 */
	public String getFileName(String PlanID, String accountType) throws DBException {
		String sql = "";
		// Selects the same row as getServerFileName but returns its file_name.
		sql = "select file_name from SYS_FILE_INFO where id = (select max(to_number(id)) from SYS_FILE_INFO where plan_id = '" + quote(PlanID)	+ "')";
		sql = (String)DbUtils.selectValue(sql, accountType);
		return sql;
	}

	private static String quote(String value) {
		// Doubles single quotes so the value stays inside an SQL string literal. Null passes
		// through, and concatenation then writes the text null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	private static void bind(PreparedStatement ps, int index, Object value) throws SQLException {
		// Every value is bound as a string through String.valueOf. A null value is passed to
		// setString as null.
		ps.setString(index, value == null ? null : String.valueOf(value));
	}
}
