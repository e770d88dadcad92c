/*
 * Backs bank maintenance on the "Bank" table configuration through TableUtils and SqlUtils. Writes
 * treat the table as a tree keyed by banklevelcode. processor and insert reuse the request's "id"
 * or generate a new one, run the table write, and leave the id as "receiveID" and the outcome as
 * the message. doSelect lists the banks and attaches each parent's name. insert and update first
 * reject a bankcode or bankname already used by an active row (status '1'), and update also pushes
 * directcode down to the whole subtree.
 */
package com.altedex.widgets.sys.base.bank;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.utils.UUIDHexGenerator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 银行增删改查接口
 *</p>
 */
public class BankSetOperate extends AbstractService {

	/**
	 * 默认执行
	 */
	@Override
	public void processor() throws ToftException {
		TableUtils utils = TableUtils.getUtils("Bank");
		// The shared operator is switched to tree mode before execute, so the write keys rows on
		// banklevelcode.
		utils.getOperator().isTree = true;
		utils.getOperator().idColumn = "banklevelcode";
		String receiveID = null;
		String id = (String) this.getContext().getParam("id");
		if(id == null || id.equals("")){
			//添加流程初始化
			id = String.valueOf(UUIDHexGenerator.generaterId());
			if(id == null){
				this.getContext().addAttribute("id", id);
			}else{
				// The generated id goes back into the request parameters so that the write
				// performed by utils.execute can use it.
				this.getContext().changeParam("id", id);
			}
		}
		receiveID = id;
		String success = utils.execute();
		// receiveID holds either the given id or the generated one; BankSetAction copies it to the
		// request as "delieve".
		this.getContext().addAttribute("receiveID", receiveID);
		this.getContext().dataResult.setMessage(success);
	}
	
	/**
	 * 查询
	 */
	public void doSelect() throws ToftException {
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> extras = new HashMap<String, String>();
		// Rows come back ordered by level code; the loop below reads their lower-case keys
		// "parent", "banklevelcode" and "bankname".
		List result = TableUtils.getUtils("Bank").doSelect("","BS_BANK.BANKLEVELCODE");
		// For each row, every row is scanned for one whose banklevelcode equals this row's parent,
		// and that row's bankname is copied into "fname". For example, a row with parent "01" gets
		// the name of the row whose level code is "01". If there is no match, fname is never set.
		// If there are several matches, the last one wins.
		for (int i = 0; i < result.size(); i++) {
			Map drug = (HashMap) result.get(i);
			String present = (String) drug.get("parent");
			if (present != null) {
				for (int j = 0; j < result.size(); j++) {
					Map detail = (HashMap) result.get(j);
					String bank = (String) detail.get("banklevelcode");
					if (present.equals(bank)) {
						drug.put("fname", detail.get("bankname"));
					}
				}
			} else {
				// Root rows have no parent, so they get an explicit null fname.
				drug.put("fname", null);
			}
		}
		//查询结果放入接受决策集合中
		this.getContext().dataResult.setResult(result);
	}
	
	/**
	 * 添加
	 * @throws ToftException
	 */
	public void insert() throws ToftException {
	    Map params = this.getContext().getAllParams();
	    String bankcode = (String) params.get("bankcode");
		// Missing fields default to the empty string, so the queries and equals calls below never
		// see null.
		if (bankcode == null) {
			bankcode = "";
		}
		String bankname = (String) params.get("bankname");
		if (bankname == null) {
			bankname = "";
		}
		String parent = (String) params.get("parent");
		if (parent == null) {
			parent = "";
		}
		String directcode = (String) params.get("directcode");
		if (directcode == null) {
			directcode = "";
		}
		// Only active rows count as duplicates. A used code raises TOFT_22006, and a used name
		// raises TOFT_22002.
		int nums = SqlUtils.selectInteger("select count(*) from bs_bank where bs_bank.bankcode='"+escapeSql(bankcode)+"' and bs_bank.status='1'", this.getContext().getConn());
		if (nums > 0) {
			throw ToftException.ThrowToftException("TOFT_22006", new Object[]{bankcode});
		} else {
			nums = SqlUtils.selectInteger("select count(*) from bs_bank where bs_bank.bankname='"+escapeSql(bankname)+"' and bs_bank.status='1'", this.getContext().getConn());
			if (nums > 0) {
				throw ToftException.ThrowToftException("TOFT_22002", new Object[]{bankname});
			}
			Map data = SqlUtils.selectOne("select BS_BANK.directcode from bs_bank where BS_BANK.BANKLEVELCODE='"+escapeSql(parent)+"' and bs_bank.status='1'", this.getContext().getConn());
			// When the parent has no DIRECTCODE, String.valueOf yields the text "null", which is
			// then treated like the root value "-1".
			String dcode = String.valueOf(data.get("DIRECTCODE"));
			if(dcode.equals("null")){	//如果上一级的机构类别为null,将其赋值为-1,和根节点一样
				dcode = "-1";
			}
			// A child's directcode must equal its parent's unless either side is "-1". For
			// example, parent "2" with child "3" is rejected, child "-1" passes under any parent,
			// and a parent of "-1" accepts any child.
			if (!dcode.equals("-1") && !directcode.equals("-1") && !directcode.equals(dcode)) {
				throw ToftException.ThrowToftException(this.getText("errorMessage1"));
			}else{
				// This repeats processor's write sequence once the checks pass.
				TableUtils utils = TableUtils.getUtils("Bank");
				utils.getOperator().isTree = true;
				utils.getOperator().idColumn = "banklevelcode";
				String receiveID = null;
				String id = (String) this.getContext().getParam("id");
				if(id == null || id.equals("")){
					//添加流程初始化
					id = String.valueOf(UUIDHexGenerator.generaterId());
					if(id == null){
						this.getContext().addAttribute("id", id);
					}else{
						this.getContext().changeParam("id", id);
					}
				}
				receiveID = id;
				String success = utils.execute();
				this.getContext().addAttribute("receiveID", receiveID);
				this.getContext().dataResult.setMessage(success);
			}
		}
	}
	
	/**
	 * 更新
	 * @throws ToftException
	 */
	public void update() throws ToftException {
	    Map params = this.getContext().getAllParams();
		String id = (String) params.get("id");
		String bankcode = (String) params.get("bankcode");
		String bankname = (String) params.get("bankname");
		String directcode = (String) params.get("directcode");
		if (id != null && !"".equals(id)) {
			List list = SqlUtils.select("select d.bankcode, d.bankname from bs_bank d where d.id='"+escapeSql(id)+"'", this.getContext().getConn());
			if (list != null && list.size() > 0) {
				HashMap map = (HashMap) list.get(0);
				String oldbankcode = map.get("BANKCODE") == null ? "" : map.get("BANKCODE").toString();
				String oldbankname = map.get("BANKNAME") == null ? "" : map.get("BANKNAME").toString();
				int nums = SqlUtils.selectInteger("select count(*) from bs_bank where bs_bank.bankcode='"+escapeSql(bankcode)+"' and bs_bank.status='1'", this.getContext().getConn());
				// If the code is unchanged, the record itself is counted once, so only a count
				// above 1 means another active row holds it. If the code is changed, any active
				// match is a clash. For example, an unchanged "B01" with a count of 1 passes,
				// while a change to "B02" with a count of 1 fails.
				if(bankcode.equals(oldbankcode)){
					if(nums>1){
						throw ToftException.ThrowToftException("TOFT_22006", new Object[]{bankcode});
					}
				}else{
					if (nums > 0) {
						throw ToftException.ThrowToftException("TOFT_22006", new Object[]{bankcode});
					}
				}
				nums = SqlUtils.selectInteger("select count(*) from bs_bank where bs_bank.bankname='"+escapeSql(bankname)+"' and bs_bank.status='1'", this.getContext().getConn());
				if(bankname.equals(oldbankname)){
					if(nums>1){
						throw ToftException.ThrowToftException("TOFT_22002", new Object[]{bankname});
					}
				}else{
					if (nums > 0) {
						throw ToftException.ThrowToftException("TOFT_22002", new Object[]{bankname});
					}
				}
			}
		}

		// The record's level code is looked up even when no id was sent; an empty lookup aborts
		// with errorMessage2.
		Map data = SqlUtils.selectOne("select t.banklevelcode as levelcode from bs_bank t where t.id='"+escapeSql(id)+"'", this.getContext().getConn());
		if (data.size() < 1) {
			throw ToftException.ThrowToftException(this.getText("errorMessage2"));
		}
		String levelcode = data.get("LEVELCODE").toString();
		if (!levelcode.equals("") && !levelcode.equals("null")) {
			// The LIKE prefix updates the row and all its descendants. For example, level code
			// "0102" also updates "010201". This runs before the table write.
			SqlUtils.execute("update bs_bank t set t.directcode='"+escapeSql(directcode)+"' where t.banklevelcode like '"+escapeSql(levelcode)+"%' ", this.getContext().getConn());
		}
		String success = TableUtils.getUtils("Bank").execute();
		this.getContext().dataResult.setMessage(success);
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling single quotes keeps a value inside its '...' literal, so a'b becomes a''b. null
		// is returned as is, and string concatenation then writes the text null between the
		// quotes.
		return value == null ? null : value.replace("'", "''");
	}
}
