/*
 * Declares one callback that receives a method name, a request UUID and a ProxyRetVal result.
 */
package sk.welvilor.common.http;

import java.util.UUID;

public interface ProxyAsynchListener2 {
	public void onLoadCompleted(String methodName,UUID requestId,ProxyRetVal retValue);
}
