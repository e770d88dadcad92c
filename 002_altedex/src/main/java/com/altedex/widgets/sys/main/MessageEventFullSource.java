/*
 * Supplies an event source that reports a 4-second sleep time and builds a data event on the
 * "/message/status" subject addressed to user "3333".
 */
package com.altedex.widgets.sys.main;

import com.altedex.ext2.pushlet.ToftEventFullSource;

import nl.justobjects.pushlet.core.Event;

public class MessageEventFullSource extends ToftEventFullSource 
{

	@Override
	protected long getSleepTime() 
	{
		return 4 * 1000;
	}

	@Override
	protected Event pullEvent() 
	{
		Event event = Event.createDataEvent("/message/status");
		event.addUsers("3333");
		return event;
	}
  

}
