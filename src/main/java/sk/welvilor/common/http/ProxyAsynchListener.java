/*
 * Declares one callback that receives a method name, a request UUID, a count, a state and a result
 * object.
 */
package sk.welvilor.common.http;

import java.util.UUID;

public interface ProxyAsynchListener {
	public void onLoadCompleted(String methodName,UUID requestId,int count,int state,Object data);
}
