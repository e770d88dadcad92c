/*
 * Creates Dictionary objects by parsing XML definition files with Commons Digester.
 * getClassInstance builds candidate resource names from the packages configured under
 * "dictionarypage", followed by this class's own package. For each package it tries a
 * locale-specific name before the plain one. getInstance parses the first candidate that can be
 * read, using the element mapping that digesterMap sets up.
 */
package com.altedex.ext2.dictionary;

import com.altedex.core2.FactoryException;
import com.altedex.core2.ToftConfig;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.tablemap.ColumnDefine;
import com.altedex.utils.PropertiesUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.apache.commons.digester.Digester;

/**
 * 数据字典工厂类
 */
public class DictionaryFactory {

    private static DictionaryFactory INSTANCE = null;//NOPMD

    /**
     * Creates the shared instance on the first call and returns it afterwards.
     */
    public static DictionaryFactory getFactoryInstance() {

        if (INSTANCE == null) {
            INSTANCE = new DictionaryFactory();
        }
        return DictionaryFactory.INSTANCE;

    }

    /**
     * 获取实例类 必须增加DIC关键字
     * 
     * @param paraClassFullName 字典名称
     * @param local 语言
     * @throws FactoryException
     */
    public synchronized Dictionary getClassInstance(String paraClassFullName, String local) throws FactoryException {
        String extendPackageName = ToftConfig.getConfig().getInitParam("dictionarypage");
        String paks;
        if (extendPackageName != null) {
            paks = extendPackageName + "," + this.getClass().getPackage().getName();
        } else {
            paks = this.getClass().getPackage().getName();
        }
        // Configured packages come first, so their files take precedence. For name "Area" and
        // locale "en", package p yields "p.AreaDic_en" and then "p.AreaDic"; the first readable
        // one wins, and null is returned when none is found.
        String[] packages = paks.split(",");
        for (int i = 0; i < packages.length; i++) {   	
        	Dictionary temp = this.getInstance(packages[i] + "." + paraClassFullName + "Dic_"+local);
        	if(temp!=null)
        		return temp;
            temp = this.getInstance(packages[i] + "." + paraClassFullName + "Dic");
            if(temp!=null)
        		return temp;
        }
        return null;//NOPMD        
    }

    @SuppressWarnings("unchecked")
    private Dictionary getInstance(String paraClassFullName) throws FactoryException {

        // A missing file or a NullPointerException counts as "not found", so the caller moves to
        // the next candidate; any other failure becomes TOFT_11102 with the name and the cause.
        try {
            Digester digester = new Digester();
            digester.setValidating(false);
            Dictionary dic=null;
            this.digesterMap(digester);
            // 从字典定义文件中得到Reader
            Reader reader = this.getFileReader(paraClassFullName, "utf-8");
            dic = (Dictionary) digester.parse(reader);
            return dic;
        } catch (FileNotFoundException ex) {
            return null;
        } catch (NullPointerException e) {
            return null;
        } catch (Exception e) {
            throw ToftException.ThrowFactoryException("TOFT_11102", new Object[] { paraClassFullName, e });
        }
    }

    private Reader getFileReader(String fileName, String encoding) throws FileNotFoundException,
            UnsupportedEncodingException {
        Reader reader = new BufferedReader(new InputStreamReader(PropertiesUtils.readFile(fileName, this.getClass()),
                encoding));
        return reader;
    }

    private void digesterMap(Digester digester) {

        // The table element becomes the Dictionary, with its attributes set as properties; each
        // table/columns/column becomes a ColumnDefine handed to the dictionary's addColumn.
        digester.addObjectCreate("table", Dictionary.class);
        digester.addSetProperties("table");
        digester.addObjectCreate("table/columns/column", ColumnDefine.class);
        digester.addSetProperties("table/columns/column");
        digester.addSetNext("table/columns/column", "addColumn");

    }
}
