/*
 * Service behind ExchangeRateSetAction. processor loads every row of the ExchangeRateSet table
 * mapping into the context result. doSave rejects any EXCHANGERATE request value longer than 27
 * characters and strips thousands separators from the rates in the parsed parameter list. It
 * copies "cid" under "ID_TRADE_CURRENCY", runs mutliExecute and leaves the response in the
 * "response" request attribute for the action.
 */
package com.altedex.widgets.sys.base.rate;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.dao.tablemap.MutliOperatorResponse;
import com.altedex.core2.service.AbstractService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描    述：处理币种汇率定义的服务
 */
public class ExchangeRateSetOperate extends AbstractService{
	
	
	
	/* (non-Javadoc)
	 * @see com.altedex.core2.service.AbstractService#processor()
	 */
	public void processor() throws ToftException {
		TableUtils utils;
		utils = TableUtils.getUtils("ExchangeRateSet");
		List ret=utils.doSelect();
		for(int i=0;i<ret.size();i++){
			// Prints each row to standard output before it is handed to the view.
			System.out.println("@@@"+ret.get(i));
		}
		getContext().dataResult.setResult(ret);
	}
	
	
	/**
	 * 保存默认信息
	 */
	public void doSave() throws ToftException{
		
		//1.判断汇率的位数
		String[] rates = getContext().getRequest().getParameterValues("EXCHANGERATE");
		for(int i=0;i<rates.length;i++){
			String rate = rates[i];
			// Length is measured on the raw text, commas included, so "1,000,000" counts as 9
			// characters.
			if(rates[i].length()>27){
				throw ToftException.ThrowToftException(getText("errorMessage1"));//汇率位数超过限制
			}
			rates[i] = rates[i].replaceAll(",", "");
		}
		for(Iterator it=getContext().getParamList().iterator();it.hasNext();){
			Map map = (Map)it.next();
			String rate = (String)map.get("EXCHANGERATE");
			if(rate != null && !rate.trim().equals("")){
				// Removes grouping commas, e.g. "1,234.5" becomes "1234.5"; null or blank rates
				// are left as they are.
				rate = rate.replaceAll(",", "");
				map.put("EXCHANGERATE",rate);
			}
		}
		//1.保存到数据库
		TableUtils utils = TableUtils.getUtils("ExchangeRateSet");
		String cid = (String)getContext().getAllParams().get("cid");
		getContext().getAllParams().put("cid", cid);
		// The currency id from "cid" is also placed under "ID_TRADE_CURRENCY" in the shared
		// parameter map before mutliExecute reads it.
		getContext().getAllParams().put("ID_TRADE_CURRENCY", cid);
		MutliOperatorResponse ret = utils.mutliExecute();
		//2.返回值
		getContext().getRequest().setAttribute("response", ret);
	}
}
