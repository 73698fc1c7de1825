package sk.welvilor.common.http;

import java.util.UUID;

public interface ProxyAsynchListener {
	public void onLoadCompleted(String proxyName,UUID uid,int proxyType,int requestType,Object retValue);
}
