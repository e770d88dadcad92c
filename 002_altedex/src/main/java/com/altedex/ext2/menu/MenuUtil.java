/*
 * Adds and removes menu entries in a menu tree kept in the tables sys_dynamic_menu,
 * sys_menu_resource, sys_menu_directory and sys_r_duty_menu. Each addMenu overload looks up the
 * parent directory configured for a menu type and inserts a resource row, or reuses one in the
 * locale-aware overloads. It then inserts a directory row whose id extends the parent's id, and
 * marks the parent as no longer a leaf. Each delMenu overload reverses this and returns the
 * removed directory ids, which the caller passes to deleteDuty to drop the duty links. Every
 * statement runs on the connection held by ToftContext, and every value is quoted through escape.
 */
package com.altedex.ext2.menu;

import com.altedex.core2.DBException;
import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.utils.ConvertUtils;
import com.altedex.utils.UUIDHexGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless static helpers; each call takes the connection from ToftContext, so all statements of
 * one call share that connection.
 */
public class MenuUtil {
	
	/**
	 * Uses the locale from ToftContext and always creates a new resource row. It expects an active
	 * sys_dynamic_menu row for menuType and a matching parent directory row, because both result
	 * maps are read without a null check.
	 */
	public static void addMenu(String menuType,String menuName,String code) throws ToftException{
		ToftContext toftContext = ToftContext.getToftContext();
		Connection conn = toftContext.getConn();
		String locale = toftContext.getLocal();
		//查询父菜单
		String sql1 = "select d.menutype,d.parent,d.menupath,d.typename from sys_dynamic_menu d where d.status='1' and d.menutype='"+escape(menuType)+"' ";
		HashMap hashMap = (HashMap)SqlUtils.selectOne(sql1, conn);
		// A missing parent becomes the empty string, so the new entry is placed under parent id ""
		// and getNextId builds its id from an empty prefix.
		String parentid = (String)hashMap.get("PARENT");
		if(parentid==null)
			parentid = "";
		String menuPath = (String)hashMap.get("MENUPATH");
		if(menuPath==null)
			menuPath = "";
		
		// Reads the parent's level, group, type, flag and leaf marker; these are copied into or
		// derived for the new child row.
		String sql2 = "SELECT d.dir_level_number, d.dir_type, d.resource_id, d.menu_group_id, d.dir_order, d.isitem, d.status, d.flag FROM sys_menu_directory d WHERE d.id='"+escape(parentid)+"'  and (d.LOCALE='"+escape(locale)+"' OR d.LOCALE is null)";
		HashMap hashMap2 = (HashMap)SqlUtils.selectOne(sql2, conn);
		
		String r_id = String.valueOf(UUIDHexGenerator.generaterId());
		// The generated value must parse as a long, otherwise Long.parseLong throws
		// NumberFormatException before anything is inserted.
		r_id = ConvertUtils.IntToString(Long.parseLong(r_id.trim()), 32);
		String menu_code = code;
		String module_id = "";
		String menu_group_id = (String)hashMap2.get("MENU_GROUP_ID");
		if(menu_group_id==null)
			menu_group_id = "";
		// The stored path is the menu type's path plus "?code=" plus code; delMenu and
		// queryResource find the resource again by exactly this string.
		String sql_insertResource = "insert into sys_menu_resource(id, menu_code, menu_name, menu_path, module_id, menu_group_id) values ('"+escape(r_id)+"','"+escape(menu_code)+"','"+escape(menuName)+"','"+escape(menuPath)+"?code="+escape(code)+"','"+escape(module_id)+"','"+escape(menu_group_id)+"')";
		SqlUtils.execute(sql_insertResource, conn);
		
		String dir_id = getNextId(parentid);
		String dir_code = code;
		// String.valueOf(null) yields the text "null", which is how a missing parent level is
		// detected; otherwise the child is one level deeper, e.g. parent level 2 gives 3.
		String dir_level_number = String.valueOf(hashMap2.get("DIR_LEVEL_NUMBER"));
		if("null".equals(dir_level_number)){
			dir_level_number = "1";
		}else{
			dir_level_number = String.valueOf(Integer.parseInt(dir_level_number)+1);
		}
		String dir_type = (String)hashMap2.get("DIR_TYPE");
		if(dir_type==null)
			dir_type = "";
		
		// Sibling order is the largest dir_order under the same parent for this locale or with no
		// locale, plus one; e.g. max 4 gives 5, and no siblings gives max null and so 1.
		String sql_order = "select max(dir_order) as dirorder from sys_menu_directory where parent_id='"+escape(parentid)+"'  and (LOCALE='"+escape(locale)+"' OR LOCALE is null)";
		HashMap hashMap3 = (HashMap)SqlUtils.selectOne(sql_order, conn);
		String dir_order = String.valueOf(hashMap3.get("DIRORDER"));
		if("null".equals(dir_order)){
			dir_order = "1";
		}else{
			dir_order = String.valueOf(Integer.parseInt(dir_order)+1);
		}
		
		String status = "1";
		String flag = (String)hashMap2.get("FLAG");
		if(flag==null)
			flag = "";
		String isitem = "1";
		// The directory row references the resource through resource_id = r_id, which is what
		// delMenu later deletes by.
		String sql_insert = "insert into sys_menu_directory(id, dir_code, dir_name, dir_level_number, dir_type, menu_group_id, resource_id, parent_id, dir_order, isitem, status, flag, locale) values ('"+escape(dir_id)+"','"+escape(dir_code)+"','"+escape(menuName)+"','"+escape(dir_level_number)+"','"+escape(dir_type)+"','"+escape(menu_group_id)+"','"+escape(r_id)+"','"+escape(parentid)+"','"+escape(dir_order)+"','"+isitem+"','"+status+"','"+escape(flag)+"','"+escape(locale)+"')";
		SqlUtils.execute(sql_insert, conn);
		
		// isitem is read from the parent row as it was before the insert; '1' means the parent had
		// no children, so adding one turns it into '0'.
		String tempIsItem = (String)hashMap2.get("ISITEM");
		if(tempIsItem==null)
			tempIsItem = "";
		if("1".equals(tempIsItem)){
			String sql_update = "update sys_menu_directory set isitem='0' where id='"+escape(parentid)+"' ";
			SqlUtils.execute(sql_update, conn);
		}
	}
	
	/**
	 * Same steps as the three-argument overload, plus an IS_OFF column set to '1' or '0' from
	 * isOff. Here the sibling order is computed over all locales under the parent, not only the
	 * current one.
	 */
	public static void addMenu(String menuType,String menuName,String code,boolean isOff) throws ToftException{
		ToftContext toftContext = ToftContext.getToftContext();
		Connection conn = toftContext.getConn();
		String locale = toftContext.getLocal();
		//查询父菜单
		String sql1 = "select d.menutype,d.parent,d.menupath,d.typename from sys_dynamic_menu d where d.status='1' and d.menutype='"+escape(menuType)+"' ";
		HashMap hashMap = (HashMap)SqlUtils.selectOne(sql1, conn);
		String parentid = (String)hashMap.get("PARENT");
		if(parentid==null)
			parentid = "";
		String menuPath = (String)hashMap.get("MENUPATH");
		if(menuPath==null)
			menuPath = "";
		
		String sql2 = "SELECT d.dir_level_number, d.dir_type, d.resource_id, d.menu_group_id, d.dir_order, d.isitem, d.status, d.flag FROM sys_menu_directory d WHERE d.id='"+escape(parentid)+"' and (d.LOCALE='"+escape(locale)+"' OR d.LOCALE is null)";
		HashMap hashMap2 = (HashMap)SqlUtils.selectOne(sql2, conn);
		
		String r_id = String.valueOf(UUIDHexGenerator.generaterId());
		r_id = ConvertUtils.IntToString(Long.parseLong(r_id.trim()), 32);
		String menu_code = code;
		String module_id = "";
		String menu_group_id = (String)hashMap2.get("MENU_GROUP_ID");
		if(menu_group_id==null)
			menu_group_id = "";
		String off = "";
		if(isOff)
			off = "1";
		else
			off = "0";
		String sql_insertResource = "insert into sys_menu_resource(id, menu_code, menu_name, menu_path, module_id, menu_group_id, IS_OFF) values ('"+escape(r_id)+"','"+escape(menu_code)+"','"+escape(menuName)+"','"+escape(menuPath)+"?code="+escape(code)+"','"+escape(module_id)+"','"+escape(menu_group_id)+"','"+off+"')";
		SqlUtils.execute(sql_insertResource, conn);
		
		String dir_id = getNextId(parentid);
		String dir_code = code;
		String dir_level_number = String.valueOf(hashMap2.get("DIR_LEVEL_NUMBER"));
		if("null".equals(dir_level_number)){
			dir_level_number = "1";
		}else{
			dir_level_number = String.valueOf(Integer.parseInt(dir_level_number)+1);
		}
		String dir_type = (String)hashMap2.get("DIR_TYPE");
		if(dir_type==null)
			dir_type = "";
		
		// No locale filter here, so siblings in every locale count toward the maximum order.
		String sql_order = "select max(dir_order) as dirorder from sys_menu_directory where parent_id='"+escape(parentid)+"'";
		HashMap hashMap3 = (HashMap)SqlUtils.selectOne(sql_order, conn);
		String dir_order = String.valueOf(hashMap3.get("DIRORDER"));
		if("null".equals(dir_order)){
			dir_order = "1";
		}else{
			dir_order = String.valueOf(Integer.parseInt(dir_order)+1);
		}
		
		String status = "1";
		String flag = (String)hashMap2.get("FLAG");
		if(flag==null)
			flag = "";
		String isitem = "1";
		String sql_insert = "insert into sys_menu_directory(id, dir_code, dir_name, dir_level_number, dir_type, menu_group_id, resource_id, parent_id, dir_order, isitem, status, flag, locale) values ('"+escape(dir_id)+"','"+escape(dir_code)+"','"+escape(menuName)+"','"+escape(dir_level_number)+"','"+escape(dir_type)+"','"+escape(menu_group_id)+"','"+escape(r_id)+"','"+escape(parentid)+"','"+escape(dir_order)+"','"+isitem+"','"+status+"','"+escape(flag)+"','"+escape(locale)+"')";
		SqlUtils.execute(sql_insert, conn);
		
		String tempIsItem = (String)hashMap2.get("ISITEM");
		if(tempIsItem==null)
			tempIsItem = "";
		if("1".equals(tempIsItem)){
			String sql_update = "update sys_menu_directory set isitem='0' where id='"+escape(parentid)+"'";
			SqlUtils.execute(sql_update, conn);
		}
	}
	
	/**
	 * Takes the locale from localeString instead of ToftContext. It reuses an existing resource
	 * with the same path when one exists, so the directory rows of several locales can point at
	 * one resource. The directory id is computed among siblings of that locale only, and a
	 * separate realid is stored.
	 */
	public static void addMenu(String menuType,String menuName,String code,boolean isOff, String localeString) throws ToftException{
		ToftContext toftContext = ToftContext.getToftContext();
		Connection conn = toftContext.getConn();
		//查询父菜单
		String sql1 = "select d.menutype,d.parent,d.menupath,d.typename from sys_dynamic_menu d where d.status='1' and d.menutype='"+escape(menuType)+"' ";
		HashMap hashMap = (HashMap)SqlUtils.selectOne(sql1, conn);
		String parentid = (String)hashMap.get("PARENT");
		if(parentid==null)
			parentid = "";
		String menuPath = (String)hashMap.get("MENUPATH");
		if(menuPath==null)
			menuPath = "";
		
		String sql2 = "SELECT d.dir_level_number, d.dir_type, d.resource_id, d.menu_group_id, d.dir_order, d.isitem, d.status, d.flag FROM sys_menu_directory d WHERE d.id='"+escape(parentid)+"' and (d.LOCALE='"+escape(localeString)+"' OR d.LOCALE is null)";
		HashMap hashMap2 = (HashMap)SqlUtils.selectOne(sql2, conn);
		
		// A null or empty result means no resource with this path exists yet, and a new one is
		// inserted below.
		String r_id = queryResource(menuPath,code);
		String menu_code = code;
		String module_id = "";
		String menu_group_id = (String)hashMap2.get("MENU_GROUP_ID");
		if(menu_group_id==null)
			menu_group_id = "";
		String off = "";
		if(isOff)
			off = "1";
		else
			off = "0";
		if(r_id==null || "".equals(r_id))
		{
			r_id = String.valueOf(UUIDHexGenerator.generaterId());
			r_id = ConvertUtils.IntToString(Long.parseLong(r_id.trim()), 32);
			String sql_insertResource = "insert into sys_menu_resource(id, menu_code, menu_name, menu_path, module_id, menu_group_id, IS_OFF) values ('"+escape(r_id)+"','"+escape(menu_code)+"','"+escape(menuName)+"','"+escape(menuPath)+"?code="+escape(code)+"','"+escape(module_id)+"','"+escape(menu_group_id)+"','"+off+"')";
			SqlUtils.execute(sql_insertResource, conn);
		}
		// The locale-filtered variant numbers the new id only among siblings of the same locale.
		String dir_id = getNextId(parentid,localeString);
		String dir_code = code;
		String dir_level_number = String.valueOf(hashMap2.get("DIR_LEVEL_NUMBER"));
		if("null".equals(dir_level_number)){
			dir_level_number = "1";
		}else{
			dir_level_number = String.valueOf(Integer.parseInt(dir_level_number)+1);
		}
		String dir_type = (String)hashMap2.get("DIR_TYPE");
		if(dir_type==null)
			dir_type = "";
		
		String sql_order = "select max(dir_order) as dirorder from sys_menu_directory where parent_id='"+escape(parentid)+"'";
		HashMap hashMap3 = (HashMap)SqlUtils.selectOne(sql_order, conn);
		String dir_order = String.valueOf(hashMap3.get("DIRORDER"));
		if("null".equals(dir_order)){
			dir_order = "1";
		}else{
			dir_order = String.valueOf(Integer.parseInt(dir_order)+1);
		}
		
		String status = "1";
		String flag = (String)hashMap2.get("FLAG");
		if(flag==null)
			flag = "";
		String isitem = "1";
		// realid is stored as the raw generated value, without the base conversion applied to
		// r_id.
		String realid = String.valueOf(UUIDHexGenerator.generaterId());
		String sql_insert = "insert into sys_menu_directory(id, dir_code, dir_name, dir_level_number, dir_type, menu_group_id, resource_id, parent_id, dir_order, isitem, status, flag, locale, realid) values ('"+escape(dir_id)+"','"+escape(dir_code)+"','"+escape(menuName)+"','"+escape(dir_level_number)+"','"+escape(dir_type)+"','"+escape(menu_group_id)+"','"+escape(r_id)+"','"+escape(parentid)+"','"+escape(dir_order)+"','"+isitem+"','"+status+"','"+escape(flag)+"','"+escape(localeString)+"','"+escape(realid)+"')";
		SqlUtils.execute(sql_insert, conn);
		
		String tempIsItem = (String)hashMap2.get("ISITEM");
		if(tempIsItem==null)
			tempIsItem = "";
		if("1".equals(tempIsItem)){
			String sql_update = "update sys_menu_directory set isitem='0' where id='"+escape(parentid)+"'";
			SqlUtils.execute(sql_update, conn);
		}
	}
	
	/**
	 * Like the locale overload, but the resource is matched by both its path and menu_code =
	 * relevanceCode. relevanceCode also becomes menu_code and dir_code, while the path still
	 * embeds code.
	 */
	public static void addMenu(String menuType,String menuName,String code,boolean isOff, String localeString,String relevanceCode) throws ToftException{
		ToftContext toftContext = ToftContext.getToftContext();
		Connection conn = toftContext.getConn();
		//查询父菜单
		String sql1 = "select d.menutype,d.parent,d.menupath,d.typename from sys_dynamic_menu d where d.status='1' and d.menutype='"+escape(menuType)+"' ";
		HashMap hashMap = (HashMap)SqlUtils.selectOne(sql1, conn);
		String parentid = (String)hashMap.get("PARENT");
		if(parentid==null)
			parentid = "";
		String menuPath = (String)hashMap.get("MENUPATH");
		if(menuPath==null)
			menuPath = "";
		
		String sql2 = "SELECT d.dir_level_number, d.dir_type, d.resource_id, d.menu_group_id, d.dir_order, d.isitem, d.status, d.flag FROM sys_menu_directory d WHERE d.id='"+escape(parentid)+"' and (d.LOCALE='"+escape(localeString)+"' OR d.LOCALE is null)";
		HashMap hashMap2 = (HashMap)SqlUtils.selectOne(sql2, conn);
		
		String r_id = queryResource(menuPath,code, relevanceCode);
		String menu_code = relevanceCode;
		String module_id = "";
		String menu_group_id = (String)hashMap2.get("MENU_GROUP_ID");
		if(menu_group_id==null)
			menu_group_id = "";
		String off = "";
		if(isOff)
			off = "1";
		else
			off = "0";
		if(r_id==null || "".equals(r_id))
		{
			r_id = String.valueOf(UUIDHexGenerator.generaterId());
			r_id = ConvertUtils.IntToString(Long.parseLong(r_id.trim()), 32);
			// The path keeps "?code=" plus code, so the matching delMenu must receive the same
			// code and relevanceCode pair to find this row.
			String sql_insertResource = "insert into sys_menu_resource(id, menu_code, menu_name, menu_path, module_id, menu_group_id, IS_OFF) values ('"+escape(r_id)+"','"+escape(menu_code)+"','"+escape(menuName)+"','"+escape(menuPath)+"?code="+escape(code)+"','"+escape(module_id)+"','"+escape(menu_group_id)+"','"+off+"')";
			SqlUtils.execute(sql_insertResource, conn);
		}
		String dir_id = getNextId(parentid,localeString);
		String dir_code = relevanceCode;
		String dir_level_number = String.valueOf(hashMap2.get("DIR_LEVEL_NUMBER"));
		if("null".equals(dir_level_number)){
			dir_level_number = "1";
		}else{
			dir_level_number = String.valueOf(Integer.parseInt(dir_level_number)+1);
		}
		String dir_type = (String)hashMap2.get("DIR_TYPE");
		if(dir_type==null)
			dir_type = "";
		
		String sql_order = "select max(dir_order) as dirorder from sys_menu_directory where parent_id='"+escape(parentid)+"'";
		HashMap hashMap3 = (HashMap)SqlUtils.selectOne(sql_order, conn);
		String dir_order = String.valueOf(hashMap3.get("DIRORDER"));
		if("null".equals(dir_order)){
			dir_order = "1";
		}else{
			dir_order = String.valueOf(Integer.parseInt(dir_order)+1);
		}
		
		String status = "1";
		String flag = (String)hashMap2.get("FLAG");
		if(flag==null)
			flag = "";
		String isitem = "1";
		String realid = String.valueOf(UUIDHexGenerator.generaterId());
		String sql_insert = "insert into sys_menu_directory(id, dir_code, dir_name, dir_level_number, dir_type, menu_group_id, resource_id, parent_id, dir_order, isitem, status, flag, locale, realid) values ('"+escape(dir_id)+"','"+escape(dir_code)+"','"+escape(menuName)+"','"+escape(dir_level_number)+"','"+escape(dir_type)+"','"+escape(menu_group_id)+"','"+escape(r_id)+"','"+escape(parentid)+"','"+escape(dir_order)+"','"+isitem+"','"+status+"','"+escape(flag)+"','"+escape(localeString)+"','"+escape(realid)+"')";
		SqlUtils.execute(sql_insert, conn);
		
		String tempIsItem = (String)hashMap2.get("ISITEM");
		if(tempIsItem==null)
			tempIsItem = "";
		if("1".equals(tempIsItem)){
			String sql_update = "update sys_menu_directory set isitem='0' where id='"+escape(parentid)+"'";
			SqlUtils.execute(sql_update, conn);
		}
	}
	
	/**
	 * Order matters: the resource id and the directory ids are read before their rows are deleted,
	 * since neither can be found afterwards. The returned list holds one map per removed directory
	 * row, keyed "ID", as deleteDuty expects.
	 */
	public static ArrayList delMenu(String menuType,String code) throws ToftException{
		ToftContext toftContext = ToftContext.getToftContext();
		Connection conn = toftContext.getConn();
		
		//查询父菜单
		String sql1 = "SELECT d.parent,d.menupath FROM sys_dynamic_menu d WHERE  d.status='1' and d.menutype='"+escape(menuType)+"'";
		HashMap hashMap = (HashMap)SqlUtils.selectOne(sql1, conn);
		String parentid = (String)hashMap.get("PARENT");
		if(parentid==null)
			parentid = "";
		String menuPath = (String)hashMap.get("MENUPATH");
		if(menuPath==null)
			menuPath = "";
		
		//查询菜单资源
		String sql_select_resource = "select id FROM sys_menu_resource WHERE menu_path='"+escape(menuPath)+"?code="+escape(code)+"'";
		// If no resource matches, resource_id is null; escape passes null through, and string
		// concatenation then writes the literal text null into the later conditions.
		String resource_id = (String)SqlUtils.selectValue(sql_select_resource, conn);
		
		//删除资源
		String sql2 = "DELETE FROM sys_menu_resource WHERE menu_path='"+escape(menuPath)+"?code="+escape(code)+"'";
		SqlUtils.execute(sql2, conn);
		
		//查询菜单目录
		String sql3 = "select id FROM sys_menu_directory WHERE resource_id='"+escape(resource_id)+"'";
		ArrayList menu_ids = SqlUtils.select(sql3, conn);
		
		//删除目录
		String sql4 = "DELETE FROM sys_menu_directory WHERE resource_id='"+escape(resource_id)+"'";
		SqlUtils.execute(sql4, conn);
		
		//父目录无子项时更新其isItem
		String sql_child_count = "select count(*) from sys_menu_directory where parent_id='"+escape(parentid)+"' and resource_id<>'"+escape(resource_id)+"' and status='1'";
		int count = SqlUtils.selectInteger(sql_child_count, conn);
		if(count==0){
			String sql_set_item = "update SYS_MENU_directory set isitem='1' where id='"+escape(parentid)+"'";
			SqlUtils.execute(sql_set_item, conn);
		}
		return menu_ids;
	}
	
	/**
	 * Same as the two-argument delMenu, but the resource must also have menu_code = relevanceCode,
	 * matching rows created by the six-argument addMenu.
	 */
	public static ArrayList delMenu(String menuType,String code,String relevanceCode) throws ToftException{
		ToftContext toftContext = ToftContext.getToftContext();
		Connection conn = toftContext.getConn();
		
		//查询父菜单
		String sql1 = "SELECT d.parent,d.menupath FROM sys_dynamic_menu d WHERE  d.status='1' and d.menutype='"+escape(menuType)+"'";
		HashMap hashMap = (HashMap)SqlUtils.selectOne(sql1, conn);
		String parentid = (String)hashMap.get("PARENT");
		if(parentid==null)
			parentid = "";
		String menuPath = (String)hashMap.get("MENUPATH");
		if(menuPath==null)
			menuPath = "";
		
		//查询菜单资源
		String sql_select_resource = "select id FROM sys_menu_resource WHERE menu_path='"+escape(menuPath)+"?code="+escape(code)+"' and menu_code='"+escape(relevanceCode)+"'";
		String resource_id = (String)SqlUtils.selectValue(sql_select_resource, conn);
		
		//删除资源
		String sql2 = "DELETE FROM sys_menu_resource WHERE menu_path='"+escape(menuPath)+"?code="+escape(code)+"' and menu_code='"+escape(relevanceCode)+"'";
		SqlUtils.execute(sql2, conn);
		
		//查询菜单目录
		String sql3 = "select id FROM sys_menu_directory WHERE resource_id='"+escape(resource_id)+"'";
		ArrayList menu_ids = SqlUtils.select(sql3, conn);
		
		//删除目录
		String sql4 = "DELETE FROM sys_menu_directory WHERE resource_id='"+escape(resource_id)+"'";
		SqlUtils.execute(sql4, conn);
		
		//父目录无子项时更新其isItem
		String sql_child_count = "select count(*) from sys_menu_directory where parent_id='"+escape(parentid)+"' and resource_id<>'"+escape(resource_id)+"' and status='1'";
		int count = SqlUtils.selectInteger(sql_child_count, conn);
		if(count==0){
			String sql_set_item = "update SYS_MENU_directory set isitem='1' where id='"+escape(parentid)+"'";
			SqlUtils.execute(sql_set_item, conn);
		}
		return menu_ids;
	}
	
	/**
	 * Builds one delete per directory id and runs them together on the context connection. An
	 * entry whose "ID" value is null throws NullPointerException from toString before anything
	 * runs.
	 */
	public static void deleteDuty(ArrayList menu_id) throws DBException{
		List sqls = new ArrayList();
		for(int i=0;i<menu_id.size();i++){
			Map idMap = (Map)menu_id.get(i);
			String id = idMap.get("ID").toString();
			String sql = "delete from sys_r_duty_menu where menu_id = '"+escape(id)+"'";
			sqls.add(sql);
		}
		SqlUtils.execute(sqls, ToftContext.getToftContext().getConn());
	}
	
	/**
	 * Child ids are the parent id followed by a numeric suffix. The highest active child id under
	 * the parent is found, the parent prefix is stripped, and the suffix is parsed as a long and
	 * incremented. It is then formatted by IntToString with the old suffix length and appended to
	 * the parent id. Example: parent "0103" and max child "010307" give suffix "07", value 8, and
	 * length argument 2.
	 */
	private static String getNextId(String parentid) throws DBException{
		ToftContext toftContext = ToftContext.getToftContext();
		Connection conn = toftContext.getConn();
		String maxId = "";
		String sqlStr = "SELECT MAX(id) FROM sys_menu_directory WHERE parent_id = '"+escape(parentid)+"' and status='1'";
		String temp = (String)SqlUtils.selectValue(sqlStr, conn);
		// With no active child, the suffix defaults to "00", so the first child uses value 1 with
		// length argument 2.
		if(temp==null){
			maxId = "00";
		}else{
			// The suffix must consist of decimal digits, or Long.parseLong throws
			// NumberFormatException.
			maxId = temp.substring(parentid.length());
		}
		maxId = parentid+ConvertUtils.IntToString(Long.parseLong(maxId)+1, maxId.length());
		return maxId;
	}
	
	/**
	 * Same numbering as getNextId(String), but only rows with exactly this locale are considered;
	 * rows with a null locale are not counted here, unlike in the parent lookup.
	 */
	private static String getNextId(String parentid,String localString) throws DBException{
		ToftContext toftContext = ToftContext.getToftContext();
		Connection conn = toftContext.getConn();
		String maxId = "";
		String sqlStr = "SELECT MAX(id) FROM sys_menu_directory WHERE parent_id = '"+escape(parentid)+"' and status='1' and locale='"+escape(localString)+"'";
		String temp = (String)SqlUtils.selectValue(sqlStr, conn);
		if(temp==null){
			maxId = "00";
		}else{
			maxId = temp.substring(parentid.length());
		}
		maxId = parentid+ConvertUtils.IntToString(Long.parseLong(maxId)+1, maxId.length());
		return maxId;
	}
	
	/**
	 * Returns the id of the resource whose path equals path plus "?code=" plus code; callers treat
	 * null or empty as "not found".
	 */
	private static String queryResource(String path,String code) throws DBException{
		ToftContext toftContext = ToftContext.getToftContext();
		Connection conn = toftContext.getConn();
		String sql = "SELECT id FROM sys_menu_resource r WHERE r.menu_path='"+escape(path)+"?code="+escape(code)+"'";
		String resourceId = (String)SqlUtils.selectValue(sql, conn);
		return resourceId;
	}
	
	/**
	 * Adds menu_code = relevanceCode to the match, so resources sharing a path but differing in
	 * relevance code are kept apart.
	 */
	private static String queryResource(String path,String code,String relevanceCode) throws DBException{
		ToftContext toftContext = ToftContext.getToftContext();
		Connection conn = toftContext.getConn();
		String sql = "SELECT id FROM sys_menu_resource r WHERE r.menu_path='"+escape(path)+"?code="+escape(code)+"' and r.menu_code='"+escape(relevanceCode)+"'";
		String resourceId = (String)SqlUtils.selectValue(sql, conn);
		return resourceId;
	}
	
	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal; e.g. O'Neil
	 * becomes O''Neil. Null is returned unchanged.
	 */
	private static String escape(String value){
		return value == null ? null : value.replace("'", "''");
	}
}
