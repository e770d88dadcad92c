/*
 * Runs SequencerManage2.getNext against account "1", once without a unit id and eight times with
 * one, printing each result. The first ToftException stops the remaining calls, and only its stack
 * trace is printed.
 */
package com.altedex.ext2.sequencer;

import com.altedex.core2.ToftException;

import java.sql.SQLException;

public class TestSequencer
{

	public static void main(String[] args) throws SQLException
	{
		try
		{
			System.out.println("test:"+SequencerManage2.getNext("1","Test","TestCol"));
			// A unit id only changes the result when that table's rule is a string, per-unit type;
			// otherwise getCurSeqFromDB ignores it.
			System.out.println("test1:"+SequencerManage2.getNext("1","Test1","TestCol1","1180"));
			System.out.println("test2:"+SequencerManage2.getNext("1","Test2","TestCol2","1190"));
			System.out.println("test3:"+SequencerManage2.getNext("1","Test3","TestCol3","1200"));
			System.out.println("test4:"+SequencerManage2.getNext("1","Test4","TestCol4","1210"));
			System.out.println("test5:"+SequencerManage2.getNext("1","Test5","TestCol5","1220"));
			System.out.println("test6:"+SequencerManage2.getNext("1","Test6","TestCol6","1260"));
			System.out.println("test7:"+SequencerManage2.getNext("1","Test7","TestCol7","1280"));
			System.out.println("test8:"+SequencerManage2.getNext("1","Test8","TestCol8","1290"));
		}
		catch (ToftException e)
		{
			e.printStackTrace();
		}

	}
}
