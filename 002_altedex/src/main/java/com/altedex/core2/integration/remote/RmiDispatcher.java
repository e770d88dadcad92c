/*
 * RMI-reachable dispatcher that runs a named method of a named class with the given arguments.
 */
package com.altedex.core2.integration.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 类描述：RmiDispatcher接口<br>
 */
public interface RmiDispatcher extends Remote {

    public Object execute(String className, String methodName, Object[] args) throws RemoteException;

}
