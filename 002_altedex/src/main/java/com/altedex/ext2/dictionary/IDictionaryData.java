package com.altedex.ext2.dictionary;

import com.altedex.core2.ToftException;

import java.util.List;

/**
 * 数据字典数据接口定义
 */
public interface IDictionaryData {

    /**
     * @param dic
     *            数据字典
     * @return 数据字典的数据集合
     */
    public List getSpecifyRecord(Dictionary dic) throws ToftException;

    /**
     * 刷新缓存的数据
     * 
     * @param dic
     *            数据字典
     * @throws ToftException
     */
    public void refresh(Dictionary dic) throws ToftException;

}
