/*
 * Service methods for the currency table, reached through CurrencySetupAction: processor lists the
 * rows, doLogicDelete hands the request to the CurrencySetup table utility, and doInsert and
 * doUpdate check the submitted fields against active BS_CURRENCY rows before writing. Both writers
 * share the request parameter map with TableUtils, so values they put there (the rewritten symbol,
 * flag, status) are what the table write receives. Inserting a second active natural currency is
 * refused, and a currency that becomes natural gets an active sys_exchangeRate row with rate 1.
 * Results return through getContext().dataResult.
 */
package com.altedex.widgets.sys.base.currency;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.TableUtils;
import com.altedex.core2.service.AbstractService;
import com.altedex.utils.UUIDHexGenerator;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 *币种对象服务处理
 */
public class CurrencySetupOperate extends AbstractService {

    public CurrencySetupOperate() {
        super();
    }

    /**
     * 完成选择数据
     */
    public void processor() throws ToftException {
        // Unfiltered select; the action copies this list to the request attribute result.
        List rs = TableUtils.getUtils("CurrencySetup").doSelect();
        getContext().dataResult.setResult(rs);
    }

    /**做逻辑删除*/
    public void doLogicDelete() throws ToftException {
        // The utility's return string is stored unchanged as the message the action publishes.
        String result = TableUtils.getUtils("CurrencySetup").execute();
        getContext().dataResult.setMessage(result);
    }

    /**插入操作*/
    public void doInsert() throws ToftException {
        Map allParams = getContext().getAllParams();
        Connection connection = getContext().getConn();
        // Missing fields become empty strings, so escapeSql and the count queries never receive
        // null.
        String currencyname = allParams.get("currencyname") == null ? "" : allParams.get("currencyname").toString();
        String englishname = allParams.get("englishname") == null ? "" : allParams.get("englishname").toString();
        String currencysymbol = allParams.get("currencysymbol") == null ? "" : allParams.get("currencysymbol").toString();
        // The symbol is written back into the parameter map, so the duplicate check and the later
        // table write both use the rewritten value, e.g. A#B becomes A&B.
        currencysymbol = currencysymbol.replace('#', '&');
        allParams.put("currencysymbol",currencysymbol);
        String isocode = allParams.get("isocode") == null ? "" : allParams.get("isocode").toString();
        // An absent isnatural counts as 0, not natural.
        String isnatural = allParams.get("isnatural") == null ? "0" : allParams.get("isnatural").toString();
        getContext().getUserInfo().getUserId();

        // Each query counts active rows (STATUS 1) sharing one submitted value; sql5 instead
        // counts active rows already marked natural.
        String sql1 = "select count(*) from BS_CURRENCY where  BS_CURRENCY.CURRENCYNAME='" + escapeSql(currencyname) + "' AND BS_CURRENCY.STATUS='1'";
        String sql2 = "select count(*) from BS_CURRENCY where  BS_CURRENCY.ENGLISHNAME='" + escapeSql(englishname) + "' AND BS_CURRENCY.STATUS='1'";
        String sql3 = "select count(*) from BS_CURRENCY where  BS_CURRENCY.CURRENCYSYMBOL='" + escapeSql(currencysymbol) + "' AND BS_CURRENCY.STATUS='1'";
        String sql4 = "select count(*) from BS_CURRENCY where  BS_CURRENCY.ISOCODE='" + escapeSql(isocode) + "' AND BS_CURRENCY.STATUS='1'";
        String sql5 = "select count(*) from BS_CURRENCY where  BS_CURRENCY.ISNATURAL='1' AND BS_CURRENCY.STATUS='1'";
        int checkresult1 = SqlUtils.selectInteger(sql1, connection);
        int checkresult2 = SqlUtils.selectInteger(sql2, connection);
        int checkresult3 = SqlUtils.selectInteger(sql3, connection);
        int checkresult4 = SqlUtils.selectInteger(sql4, connection);
        int checkresult5 = SqlUtils.selectInteger(sql5, connection);

        // On insert any match is a duplicate, and checks run in field order, so only the first
        // clash is reported.
        if (checkresult1>0)throw ToftException.ThrowToftException(getText("errorMessage1", new Object[]{currencyname}));
        if (checkresult2>0)throw ToftException.ThrowToftException(getText("errorMessage2", new Object[]{englishname}));
        if (checkresult3>0)throw ToftException.ThrowToftException(getText("errorMessage3", new Object[]{currencysymbol}));
        if (checkresult4>0)throw ToftException.ThrowToftException(getText("errorMessage4", new Object[]{isocode}));
        // The natural check applies only when the new row is natural: one existing active natural
        // currency plus isnatural 1 aborts the insert.
        if ("1".equals(isnatural) && checkresult5>0)throw ToftException.ThrowToftException(getText("errorMessage5", new Object[]{isnatural}));

        // Put into the shared parameters ahead of the write, so the table utility receives flag
        // and status 1.
        getContext().getAllParams().put("flag", "1");
        getContext().getAllParams().put("status", "1");
        
        // The return value is used as the new row's id: it keys the exchange-rate row and is sent
        // back as 1|id.
        String newCurrencyId = TableUtils.getUtils("CurrencySetup").execute();
        if ("1".equals(isnatural)){
            String exchangeRateId = UUIDHexGenerator.generater();
            SqlUtils.execute("insert into sys_exchangeRate(id, exchangeRate, status,flag, id_trade_currency) values('"+exchangeRateId+"', 1, '1','1','"+newCurrencyId+"')",connection);
        }
        getContext().dataResult.setMessage("1|"+newCurrencyId);

    }

    /**更新处理*/
    public void doUpdate() throws ToftException {

        Map allParams = getContext().getAllParams();
        Connection connection = getContext().getConn();
        String id = allParams.get("id") == null ? "" : allParams.get("id").toString();
        String currencyname = allParams.get("currencyname") == null ? "" : allParams.get("currencyname").toString();
        String englishname = allParams.get("englishname") == null ? "" : allParams.get("englishname").toString();
        String currencysymbol = allParams.get("currencysymbol") == null ? "" : allParams.get("currencysymbol").toString();
        currencysymbol = currencysymbol.replace('#', '&');
        allParams.put("currencysymbol",currencysymbol);
        String isocode = allParams.get("isocode") == null ? "" : allParams.get("isocode").toString();
        // Unlike doInsert, a missing isnatural becomes an empty string, which simply fails the
        // comparisons with 1 below.
        String isnatural = allParams.get("isnatural") == null ? "" : allParams.get("isnatural").toString();
        getContext().getUserInfo().getUserId();

        //查询数据库中该币种的原值
        String sql0 = "select c.currencyname,c.englishname,c.currencysymbol,c.isocode from BS_CURRENCY c where c.id='" + escapeSql(id) + "'";
        // When no stored row exists for this id, every duplicate check is skipped and the update
        // goes ahead.
        List rs = SqlUtils.select(sql0, connection);
        if(rs!=null && rs.size()>0){
            HashMap dbMap = (HashMap)rs.get(0);
            String dbcurrencyname = dbMap.get("CURRENCYNAME")==null?"":dbMap.get("CURRENCYNAME").toString();
            String dbenglishname = dbMap.get("ENGLISHNAME")==null?"":dbMap.get("ENGLISHNAME").toString();
            String dbcurrencysymbol = dbMap.get("CURRENCYSYMBOL")==null?"":dbMap.get("CURRENCYSYMBOL").toString();
            String dbisocode = dbMap.get("ISOCODE")==null?"":dbMap.get("ISOCODE").toString();

            // These counts include the row being updated whenever its stored value equals the
            // submitted one.
            String sql1 = "select count(*) from BS_CURRENCY where  BS_CURRENCY.CURRENCYNAME='" + escapeSql(currencyname) + "' AND BS_CURRENCY.STATUS='1'";
            String sql2 = "select count(*) from BS_CURRENCY where  BS_CURRENCY.ENGLISHNAME='" + escapeSql(englishname) + "' AND BS_CURRENCY.STATUS='1'";
            String sql3 = "select count(*) from BS_CURRENCY where  BS_CURRENCY.CURRENCYSYMBOL='" + escapeSql(currencysymbol) + "' AND BS_CURRENCY.STATUS='1'";
            String sql4 = "select count(*) from BS_CURRENCY where  BS_CURRENCY.ISOCODE='" + escapeSql(isocode) + "' AND BS_CURRENCY.STATUS='1'";
            // sql5 excludes this row, so it counts only other active natural currencies.
            String sql5 = "select count(*) from BS_CURRENCY where  BS_CURRENCY.ISNATURAL='1' AND BS_CURRENCY.STATUS='1' AND BS_CURRENCY.ID<>'"+escapeSql(id)+"'";
            int checkresult1 = SqlUtils.selectInteger(sql1, connection);
            int checkresult2 = SqlUtils.selectInteger(sql2, connection);
            int checkresult3 = SqlUtils.selectInteger(sql3, connection);
            int checkresult4 = SqlUtils.selectInteger(sql4, connection);
            int checkresult5 = SqlUtils.selectInteger(sql5, connection);

            // An unchanged value already matches this row once, so only a count above 1 means
            // another row holds it; a changed value must match none. Keeping the name with a count
            // of 1 passes, while renaming to a name held by one other row gives 1 > 0 and throws.
            if(currencyname.equals(dbcurrencyname)){
                if(checkresult1>1){
                    throw ToftException.ThrowToftException(getText("errorMessage1", new Object[]{currencyname}));
                }
            } else{
                if(checkresult1>0){
                    throw ToftException.ThrowToftException(getText("errorMessage1", new Object[]{currencyname}));
                }
            }

            if(englishname.equals(dbenglishname)){
                if(checkresult2>1){
                    throw ToftException.ThrowToftException(getText("errorMessage2", new Object[]{englishname}));
                }
            } else{
                if(checkresult2>0){
                    throw ToftException.ThrowToftException(getText("errorMessage2", new Object[]{englishname}));
                }
            }

            if(currencysymbol.equals(dbcurrencysymbol)){
                if(checkresult3>1){
                    throw ToftException.ThrowToftException(getText("errorMessage3", new Object[]{currencysymbol}));
                }
            } else{
                if(checkresult3>0){
                    throw ToftException.ThrowToftException(getText("errorMessage3", new Object[]{currencysymbol}));
                }
            }

            if(isocode.equals(dbisocode)){
                if(checkresult4>1){
                    throw ToftException.ThrowToftException(getText("errorMessage4", new Object[]{isocode}));
                }
            } else{
                if(checkresult4>0){
                    throw ToftException.ThrowToftException(getText("errorMessage4", new Object[]{isocode}));
                }
            }
            // Blocks making this currency natural when exactly one other active row is natural.
            if ("1".equals(isnatural) && checkresult5 == 1) throw ToftException.ThrowToftException(getText("errorMessage5", new Object[]{isnatural}));
        }
        // isnatural is read from the table before and after the write, so the change is detected
        // from stored values rather than from parameters.
        String IsNaturalQuerySql = "select c.isnatural from BS_CURRENCY c where c.id='" + escapeSql(id) + "'";
        int dbIsNatural = SqlUtils.selectInteger(IsNaturalQuerySql, connection);
        String result =TableUtils.getUtils("CurrencySetup").execute();
        int currentIsNtural = SqlUtils.selectInteger(IsNaturalQuerySql, connection);
        // When the flag changed, every active rate is cleared to null; if this currency went from
        // 0 to 1 its own row is then set to 1, or created when none exists. Going from 1 to 0
        // leaves all rates null.
        if (dbIsNatural != currentIsNtural){
            SqlUtils.execute("update sys_exchangeRate set exchangerate = null where status='1' and flag='1'",connection);
            if (currentIsNtural == 1){
                int num = SqlUtils.selectInteger("select count(*) num from sys_exchangeRate where status = '1' and flag = '1' and id_trade_currency = '"+escapeSql(id)+"'",connection);
                if ( num > 0 )
                    SqlUtils.execute("update sys_exchangeRate set exchangeRate = "+1+" where id_trade_currency = '"+escapeSql(id)+"' and status = '1' and flag = '1'",connection);
                else{
                    String exchangeRateId = UUIDHexGenerator.generater();
                    SqlUtils.execute("insert into sys_exchangeRate(id, exchangeRate, status,flag, id_trade_currency) values('"+exchangeRateId+"', 1, '1','1','"+escapeSql(id)+"')",connection);
                }
            }
        }

        // The message is the table utility's result, not the 1|id form that doInsert sends.
        getContext().dataResult.setMessage(result);
    }

    /**转义SQL字符串字面量中的单引号*/
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside its quoted SQL literal, e.g. it's
        // becomes it''s; every caller here passes a non-null string.
        return value.replace("'", "''");
    }
}
