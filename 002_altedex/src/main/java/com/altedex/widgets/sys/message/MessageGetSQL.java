package com.altedex.widgets.sys.message;

	/**
	 * 消息左右树接口
	 */
	public interface MessageGetSQL {

		/**
		 *  <p>
		 *  获取左树部分查询消息发送者的sql语句
		 *  </p>
		 * @return
		 */
		public String getLeftSQL();
		/**
		 *  <p>
		 *  获取右树部分查询消息接收者的sql语句
		 *  </p>
		 * @return
		 */
		public String getRightSQL();
	}
