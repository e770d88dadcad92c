/*
 * Gives out one shared monitor per task id: the first call stores the given string, and later
 * calls with an equal id return that stored instance to synchronize on.
 */
package com.altedex.bpm.approval.action;

import java.util.HashMap;
import java.util.Map;

public class LockUtils {
    private static Map lockMap = new HashMap();
    
    public static Object getSynchronized(String taskId){
        synchronized(LockUtils.class){
            if(lockMap.containsKey(taskId)){
                return lockMap.get(taskId);
            }else{
                lockMap.put(taskId, taskId);
                return taskId;
            }
        }
    }
}
