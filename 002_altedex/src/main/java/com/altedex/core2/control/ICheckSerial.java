package com.altedex.core2.control;

/**
 * 验证序列号接口
 */
public interface ICheckSerial {
  /**
   * 返回true表示验证成功允许用户登录，false表示不允许用户登录
   */
  public boolean checkSerial();
}
