/*
 * Service behind the message pages: it stores, edits, deletes, lists and sends the messages of the
 * logged-in sender. Sender records live in SYS_MESSAGE. Sending writes one SYS_MESSAGE_RECEIVE row
 * per receiving user and pushes the text on the "/message/status" pushlet channel. sendMessageText
 * picks either a remote RMI call or a local call to sendRemoteMessage, then records the send
 * locally through updateLocalFlag. initLeftSelect calls selectDep and selectAge before getLeftSQL,
 * because they fill tempDepId and tempAgeId, the defaults getLeftSQL reads. SQL is built by
 * joining strings, with values passed through escapeSql.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.integration.remote.RmiClient;
import com.altedex.core2.integration.remote.RmiServlet;
import com.altedex.core2.service.AbstractService;
import com.altedex.utils.ConvertUtils;
import com.altedex.utils.UUIDHexGenerator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.justobjects.pushlet.core.EventSourceManager;

public class TextMessageOperate extends AbstractService implements
        MessageGetSQL {

    /**
     * Default department id, empty until selectDep sets it from DepSelUtil. It is read by
     * getLeftSQL.
     */
    private String tempDepId = ""; //科室
    /**
     * Default agency id, empty until selectAge sets it.
     */
    private String tempAgeId = "";//机构

    public void processor() throws ToftException {
    }

    // 单引号加倍，使值可以安全地放入 SQL 字符串常量中
    private static String escapeSql(Object value) {
        // String.valueOf turns a null parameter into the text "null", which then goes into the SQL
        // as that word.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 初始化，查询所有列表
     * @throws ToftException
     */
    public void doSelect() throws ToftException {
        // Lists every message the current login sent, newest first, with both dates as yyyy-mm-dd
        // hh24:mi:ss text.
        ArrayList msgList = SqlUtils.select(
                "select ID,SENDERID,MODIFIERID,to_char(MODTIME,'yyyy-mm-dd hh24:mi:ss') MODTIME," +
                "TEXT,TITLE,URL," +
                "to_char(CREATTIME,'yyyy-mm-dd hh24:mi:ss') CREATTIME,STATUS,TYPE," +
                "TYPE1,TYPE2 from SYS_MESSAGE where " +
                "SENDERid ='" + escapeSql(getContext().getUserInfo().getLoginName()) +
                "'" + "order by CREATTIME desc", getContext().getConn());
        getContext().dataResult.setResult(msgList);
    }


    /**
     * 新增消息
     * @throws ToftException
     */
    public void doSave() throws ToftException {
        Map tempMap = null;
        ToftContext tc = ToftContext.getToftContext();
        Map p = getContext().getAllParams();
        int ret = -1;
        long l = UUIDHexGenerator.generaterId();
        // strChecked must hold at least three comma-separated parts, which fill TYPE, TYPE1 and
        // TYPE2. Fewer parts make the array access throw. split drops trailing empty parts, so
        // "a,b," also counts as two.
        String[] ss = ((String) p.get("strChecked")).split(",");
        // 如果该记录不存在执行添加
        if (selectId((String) p.get("ID")) <= 0) {
            // No column list is given, so values follow the table's column order: new id, sender
            // and modifier login, sysdate, text, title, URL, sysdate, status and the three type
            // parts.
            SqlUtils.execute(" insert into SYS_MESSAGE values('" +
                             l + "','" +
                             escapeSql(tc.getUserInfo().getLoginName()) + "','" +
                             escapeSql(tc.getUserInfo().getLoginName()) + "'," + "sysdate,'" +
                             escapeSql(p.get("TEXT")) + "','" + escapeSql(p.get("TITLE")) + "','" +
                             escapeSql(p.get("URL")) + "',sysdate,'" +
                             escapeSql(p.get("STATUS")) + "'" +
                             ",'" + escapeSql(ss[0]) + "','" + escapeSql(ss[1]) + "','" +
                             escapeSql(ss[2]) + "')"
                             , getContext().getConn());
        } else { //否则执行更新
            doUpdate(p);
        }

    }

    /**
     * 更新消息
     * @param p
     * @throws ToftException
     */
    private void doUpdate(Map p) throws ToftException {
        ToftContext tc = ToftContext.getToftContext();
        Map tempMap = null;
        String[] ss = ((String) p.get("strChecked")).split(",");
        String status = "";
        // Sender and creation time are left alone. Only the modifier, modification time, text,
        // title, URL and the three types change, on the row whose id matches.
        SqlUtils.execute(" update SYS_MESSAGE set " +
                         "MODIFIERID='" +
                         escapeSql(tc.getUserInfo().getLoginName()) + "' " +
                         ",MODTIME = sysdate, " +
                         "TEXT = " + "'" + escapeSql(p.get("TEXT")) + "'," +
                         "TITLE = " + "'" + escapeSql(p.get("TITLE")) + "'," +
                         "URL ='" + escapeSql(p.get("URL")) + "' " + " ," +
                         "TYPE=" + "'" + escapeSql(ss[0]) + "'," +
                         "TYPE1='" + escapeSql(ss[1]) + "'," + "TYPE2= '" +
                         escapeSql(ss[2]) + "'" +
                         " where id='" +
                         escapeSql(p.get("ID")) + "'", getContext().getConn());
    }

    /**
     * 查询记录
     * @param id
     * @return
     * @throws ToftException
     */
    private int selectId(String id) throws ToftException {
        System.out.println(id);
        // Returns how many SYS_MESSAGE rows carry this id. doSave treats anything above 0 as
        // existing.
        return SqlUtils.selectInteger(" select count(*) from SYS_MESSAGE where" +
                                      " id ='" + escapeSql(id) + "' ",
                                      getContext().getConn());
    }

    /**
     * 删除消息，从界面接受id参数
     * @throws ToftException
     */
    public void doDel() throws ToftException {
        Map p = getContext().getAllParams();
        String temp = "";

        // Removes the row with the posted ID; an unknown ID deletes nothing.
        SqlUtils.execute(" delete from SYS_MESSAGE where id ='" +
                         escapeSql(p.get("ID")) + "' ", getContext().getConn());
    }

    /**
     * 初始化左侧下拉列表内容
     * 机构：和科室选择功能一样
     * @throws ToftException
     */
    public void initLeftSelect() throws ToftException {
        selectDep(); //查询科室
        selectAge();//查询机构
        // The rows from the built query become the result list, which TextMessageAction.doSend
        // shows as resultLeft1.
        ArrayList msgleftList = SqlUtils.select(getLeftSQL(),
                getContext().getConn());
        getContext().dataResult.setResult(msgleftList);

    }

    /**
     * 初始化时左下拉列表内容
     * 此方法用于查询科室、机构、个人信息，在左右列表之间均有使用
     * @return
     */
    public String getLeftSQL(){
        Map p = getContext().getAllParams();
        // Puts the posted form back on the request as info. svalue, fl and ageSelValue are read
        // next with toString, so they must be present too.
        setP(new MessageTextInfo(), p);
        String svalue = p.get("svalue").toString(); //消息类型 0科室,1机构,2个人
        // 下拉列表包含值，若不为空，初始化另一个界面时默认
        String tempSql = "";
        String dep = "";
        String age = p.get("ageSelValue").toString(); //机构
        String person = ""; //个人
        // With fl IN or svalue 2, dep is the default tempDepId. With svalue 0, fl CM keeps that
        // default while YG takes depSelValue. Otherwise dep stays empty.
        if ((p.get("fl").toString().equals("IN")) ||
            svalue.equalsIgnoreCase("2")) { //个人信息查看
            dep = tempDepId;
        }

        // 消息类型：科室，查看个人，所有科室信息
        if ((p.get("fl").toString().equals("CM")) &&
            svalue.equalsIgnoreCase("0")) {
            dep = tempDepId;
        }
        if (p.get("fl").toString().equals("YG") &&
            svalue.equalsIgnoreCase("0")) {
            dep = p.get("depSelValue").toString();
        }
        // 消息类型：机构，查看个人，所有机构信息
        if ((p.get("fl").toString().equals("CM")) &&
            svalue.equalsIgnoreCase("1")) {
            // The agency defaults to ageSelValue; only fl CM with svalue 1 swaps in tempAgeId.
            age = tempAgeId;
        }

        // svalue 0 or 2 lists the department's users with status and flag '1', returning LOGINNAME
        // as ID. Any other value lists duty rows of the agency. Example: fl=YG, svalue=0,
        // depSelValue=D1 selects users whose orgid is 'D1'.
        if (svalue.equalsIgnoreCase("0") ||
            svalue.equalsIgnoreCase("2")) {
            tempSql =
                    " SELECT LOGINNAME as ID,NAME FROM sys_user where orgid=" +
                    "'" +
                    escapeSql(dep) +
                    "' " +
                    "and status" +
                    "='" +
                    "1" +
                    "'" + " and flag='1'";            

        } else {
            tempSql =
                    "SELECT ID,NAME FROM sys_r_duty_agency where agencyid='" + escapeSql(age) + "' ";
        }

        return tempSql;
    }

    /**
     * 科室、机构、个人信息右侧数据
     * @return
     */
    public String getRightSQL(){
        return null;
    }

    //通过远程调用，发送消息
    public void sendRemoteMessage(HashMap p, String senderName) throws ToftException {
        // Without a context connection, one is taken from DbUtils with key "1" and closed at the
        // end, and a failing close is ignored. A context connection is left open.
        Connection conn = getContext().getConn();
        boolean autoCloseConn = false;
        if (conn == null) {
            autoCloseConn = true;
            conn = DbUtils.getConnection("1");
        }
        String strChecked = "";
        String[] strChecked1 = null;
        String status = ""; //用户判断是否保存消息，
        String svalue = p.get("svalue").toString(); //消息类型 0科室,1机构,2个人
        // 下拉列表包含值，若不为空，初始化另一个界面时默认
        String dep = "";
        String age = "";
        String person = ""; //个人
//      确定发送对象，机构，科室，个人
        if ((p.get("unitsSend1") != null) &&
            !p.get("unitsSend1").equals("")) {
            // unitsSend1 is a comma-separated list of recipients; if it is missing or empty,
            // nothing is inserted or pushed.
            strChecked1 = p.get("unitsSend1").toString().split(",");
        }
        ArrayList personList = null;
        // 以个人的方式，发送多人消息,不用区分当前是发机构，科室,个人
        if (strChecked1 != null && strChecked1.length > 0) {
            //若发送对象包含多人，将逐条记录插入到数据库
            for (int i = 0; i < strChecked1.length; i++) {
                // svalue 1 treats each entry as an agency duty id and fans out to every user
                // linked to it. Any other svalue treats the entry as a receiver login name.
                if (svalue.equals("1")) {
                    // 每个机构把多个用户信息查询出来
                    personList = SqlUtils.select(
                            "select * from sys_r_user_duty_agency t, sys_user tt where t.userid = tt.id and t.agency_duty_id= '" +
                            escapeSql(strChecked1[i]) + "' ",
                            getContext().getConn());
                    //将每个用户信息存放到数据库
                    if (personList != null && personList.size() > 0) {
                        // Each linked user gets its own receive row with sysdate and Read_Flag 0.
                        // The text is then pushed, keyed by that user's LOGINNAME.
                        for (int j = 0; j < personList.size(); j++) {
                            // The id is the generated value plus one, turned into text by
                            // ConvertUtils.IntToString with 32.
                            long l = Long.parseLong(String.valueOf(
                                    UUIDHexGenerator.
                                    generaterId()).trim()) + 1;
                            String id = ConvertUtils.IntToString(l, 32);
                            System.out.println(((Map) personList.get(j)).
                                               get("LOGINNAME") + "loginname");
                            String SQ =
                                    " insert into SYS_MESSAGE_RECEIVE(id,RECEIVER,SENDER,Sendtime,Read_Flag,Text,Title,Url) values('" +
                                    id + "','" +
                                    escapeSql(((Map) personList.get(j)).get("LOGINNAME")) +
                                    "','" +
                                    escapeSql(senderName) + "',sysdate,0,'" +
                                    escapeSql(p.get("TEXT")) + "','" + escapeSql(p.get("TITLE")) +
                                    "','" + escapeSql(p.get("URL")) + "')";
                            SqlUtils.execute(SQ, conn);
                            //安行结合，像对应用户发送消息
                            /**
                             * 第一个参数：现在写什么随便写，只要记住万一哪天就再该
                             * 第二个参数：被接收人的LoginName，传递过去以后，就像分配到这个frame中，可以取到这个参数，然后进行判断
                             * 第三个参数：需要显示的文字消息。页面根据这个参数，进行一些js的操作
                             */
                            EventSourceManager.sendMessage("/message/status",
                                    (String) ((Map) personList.get(j)).get(
                                            "LOGINNAME"), (String) p.get("TEXT"));
                        }
                    }
                } else {//如果是个人发送，直接插入到数据库
                  
                    // In this branch the push is sent before the row is inserted, the reverse of
                    // the agency branch.
                    long l = Long.parseLong(String.valueOf(UUIDHexGenerator.
                            generaterId()).trim()) + 1;
                    String id = ConvertUtils.IntToString(l, 32);
                    String SQL =
                            " insert into SYS_MESSAGE_RECEIVE(id,RECEIVER,SENDER,Sendtime,Read_Flag,Text,Title,Url) values('" +
                            id + "','" +
                            escapeSql(strChecked1[i]) + "','" + escapeSql(senderName) + "',sysdate,0,'" +
                            escapeSql(p.get("TEXT")) + "','" + escapeSql(p.get("TITLE")) + "','" + escapeSql(p.get("URL")) + "')";
                   
                    EventSourceManager.sendMessage("/message/status",
                                                   strChecked1[i],
                                                   (String) p.get("TEXT"));
                    SqlUtils.execute(SQL, conn);
                }
            }

        }
        try
        {
            if (autoCloseConn && conn != null)
            {
                conn.close();
            }
        }catch(Exception ex){

        }
    }

    //本地保存发送消息标志
    public void updateLocalFlag(HashMap p,String senderName) throws ToftException
    {
        String strChecked = "";
        String[] strChecked1 = null;
        // ID, reSendStatus and strChecked are read with toString, so all three must be present.
        // strChecked needs three comma parts, as in doSave.
        String id = p.get("ID").toString(); //用于判断是否保存草稿，p.get("ID")获取到数据对应的id
        String saveAsDraftFlag = p.get("reSendStatus").toString(); // 此值存在三种情况，null或“”，0或1;
        String[] ss = p.get("strChecked").toString().split(",");
        String status = "";
        String svalue = "";
        if ((p.get("unitsSend1") != null) &&
            !p.get("unitsSend1").equals("")) {
            strChecked1 = p.get("unitsSend1").toString().split(",");
        }
      

        // Nothing is recorded when there are no recipients. An empty ID or reSendStatus 1 inserts
        // a new row with status 1; otherwise the existing row with that ID gets status 1.
        if (strChecked1 != null && strChecked1.length > 0) {
            // 判断是发送消息还是保存草厂，来操作是否保存数据库
            if (id.equalsIgnoreCase("") || id == null ||
                saveAsDraftFlag.equals("1")) //id若为空 或者要重新保存
            {
                // A positional insert as in doSave, but the sender and modifier are the passed
                // senderName and the status is 1.
                SqlUtils.execute(" insert into SYS_MESSAGE values('" +
                                 UUIDHexGenerator.generaterId() + "','" +
                                 escapeSql(senderName) + "'," +
                                 "'" + escapeSql(senderName) + "',sysdate,'" +
                                 escapeSql(p.get("TEXT")) + "','" + escapeSql(p.get("TITLE")) + "','" +
                                 escapeSql(p.get("URL")) + "',sysdate,1,'" +
                                 escapeSql(ss[0]) + "','" + escapeSql(ss[1]) + "','" + escapeSql(ss[2]) + "')"
                                 , getContext().getConn());
            } else //当有id值，并且保存草稿标志为空，或者0的时候，将status改为1
            {
                SqlUtils.execute("update SYS_MESSAGE set status=1 where id='" +
                                 escapeSql(id) + "'", getContext().getConn());
            }
        }
    }

    /**
     * 消息发送
     * @throws ToftException
     */
    public void sendMessageText() throws ToftException {
        ToftContext tc = ToftContext.getToftContext();
        HashMap p = (HashMap) getContext().getAllParams();
        String senderName = tc.getUserInfo().getLoginName();
        // applicationType "2" runs sendRemoteMessage through RmiClient by class and method name,
        // with the parameter map and sender. Any other value calls it in this process.
        if (RmiServlet.applicationType.equals("2"))
        {
            RmiClient rc = new RmiClient();

           rc.execute("com.altedex.widgets.sys.message.TextMessageOperate",
                             "sendRemoteMessage",
                             new Object[] {p, senderName});
        }
        else
        {
           
           this.sendRemoteMessage(p,senderName);
        }
        // The SYS_MESSAGE record is written in both cases, after the receive rows.
        this.updateLocalFlag(p,senderName);
    }

    /**
     * 实现页面和java共享数据
     * @param mi
     * @param map
     */
    public void setP(MessageTextInfo mi, Map map) {
        // toString is called on each of these nine parameters, so a missing one throws
        // NullPointerException before info is set.
        mi.setId(map.get("ID").toString());
        mi.setReSendStatus(map.get("reSendStatus").toString());
        mi.setStatus(map.get("STATUS").toString());
        mi.setStrChecked(map.get("strChecked").toString());
        mi.setText(map.get("TEXT").toString());
        mi.setTitle(map.get("TITLE").toString());
        mi.setUrl(map.get("URL").toString());
        mi.setStrSelDep(map.get("depSelValue").toString());
        mi.setStrSelAge(map.get("ageSelValue").toString());
        getContext().getRequest().setAttribute("info", mi);
    }

    /**
     * 初始化查询所有科室信息
     * @throws ToftException
     */
    public void selectDep() throws ToftException {
        // Loads agencies with status and flag '1'. DepSelUtil builds the string t from the rows
        // with "changeDep" and "dep", and its getId fills tempDepId.
        ArrayList msgleftList = SqlUtils.select(
                "select ID,NAME from sys_agency where status='1' and flag='1' ",
                getContext().getConn());
        DepSelUtil depSelectUtil = new DepSelUtil();
        String t = depSelectUtil.getDepSelect(msgleftList, "changeDep", "dep");
        tempDepId = depSelectUtil.getId();
        getContext().getRequest().setAttribute("strSelect", t);
    }

    /**
     * 初始化查询所有机构信息
     */
    public void selectAge() throws ToftException{
        // Runs the same query as selectDep but builds the string with "changeAge" and "age". The
        // string goes to strSelectAge, and getId fills tempAgeId.
        ArrayList ageList = SqlUtils.select(
                " select ID,NAME from sys_agency where status='1' and flag='1'  ",
                getContext().getConn());
        DepSelUtil depSelectUtil = new DepSelUtil();
        String t = depSelectUtil.getDepSelect(ageList, "changeAge", "age");
        tempAgeId = depSelectUtil.getId();
        getContext().getRequest().setAttribute("strSelectAge", t);
    }

    /**
     * 本人消息发送记录组合查询
     * @throws ToftException
     */
    public void doQuery() throws ToftException {
        Map p = getContext().getAllParams();
        String title = p.get("queryMsgTitle")==null ? "" : p.get("queryMsgTitle").toString();
        String state = p.get("queryMsgState")==null ? "" : p.get("queryMsgState").toString();
        String sql = "select ID,SENDERID,MODIFIERID,to_char(MODTIME,'yyyy-mm-dd hh24:mi:ss') MODTIME," +
                "TEXT,TITLE,URL," +
                "to_char(CREATTIME,'yyyy-mm-dd hh24:mi:ss') CREATTIME,STATUS,TYPE," +
                "TYPE1,TYPE2 from SYS_MESSAGE where " +
                "SENDERid = '" + escapeSql(getContext().getUserInfo().getLoginName()) +"'";

        // An empty title adds no filter; otherwise TITLE must contain it anywhere, since it is
        // wrapped in %.
        if(!"".equals(title))
        {
            sql += " and TITLE like '%"+ escapeSql(title) +"%'";
        }
        
        // A state of "2" or empty means any status; any other value must equal STATUS exactly.
        if(!"".equals(state) && !"2".equals(state))
        {
            sql += " and STATUS = '"+ escapeSql(state) +"'";
        }
        ArrayList msgList = SqlUtils.select(sql + " order by CREATTIME desc",
            getContext().getConn());
        getContext().dataResult.setResult(msgList);
    }
}
