/*
 * Builds a SOAP 1.1 request envelope as a string. Callers set the method name and then add
 * parameters, each appended to prms as an XML element in call order. getSoapMessage wraps them in
 * an element named after the method in the configured namespace, unless SetBody supplied the whole
 * body. An optional auth code and raw header content go into the SOAP header. Parameters are never
 * cleared, so one instance keeps every parameter added across calls.
 */
package sk.welvilor.common.http;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SoapHelper {
     /**
      * Holds the parameter elements added so far: addParameter("a","1") then
      * addParameter("b",null) gives "<a>1</a><b></b>".
      */
     String prms = "";
     private String _methodName;
     /**
      * Used both for the method element and for the AuthHeader element.
      */
     private String _namespace = "http://tempuri.org/";
     private String _body;
     private String _authCode;
     private String _headerContent;
	public SoapHelper() {
		 prms = "";

	}

	public void SetBody(String body) {
		_body=body;

	}
	
	public void SetAuthCode(String authCode) {
		 _authCode=authCode;

	}
	public void setNamespace(String namespace) {
		 _namespace=namespace;

	}
	
	public void SetHeaderContent(String headerContent){
		_headerContent=headerContent;
	}

	public void setMethod(String methodName) {
		 _methodName = methodName;

	}
	
	public String getMethod() {
		return _methodName;
	}


	public void addParameterAsCData(String parameterName, String value) {
		// A null or empty value produces an empty element with no CDATA section.
		if(value == null || value.length()==0)
			prms = prms + "<"+parameterName+"></"+parameterName+">";
		else
		 prms = prms + "<"+parameterName+"><![CDATA["+value+"]]></"+parameterName+">";
	}
	
	/**
	 * The value is written as-is between the tags, and null becomes an empty element.
	 */
	public void addParameter(String parameterName, String value) {
		 prms = prms + "<"+parameterName+">"+
		 (value==null ? "" : value)+"</"+parameterName+">";
	}
	
	@SuppressLint("SimpleDateFormat")
	public void addParameter(String parameterName, Date value, String format) {
		
		// A null date adds no element at all, unlike the String overload. A null or empty format
		// falls back to a date-time pattern with no zone.
		if(value!=null){
			 if(format == null || format.length()==0) format =  "yyyy-MM-dd'T'HH:mm:ss";
			 
			 DateFormat formatPom = new SimpleDateFormat(format);
			
			 addParameter(parameterName, value==null ? "" : formatPom.format(value));
		}
	}
	
	/**
	 * The value is converted with toString, so a null value throws NullPointerException.
	 */
	public void addParameter(String parameterName, Integer value) {
		addParameter(parameterName, value.toString());
	}
	
	public void addParameter(String parameterName, Long value) {
		addParameter(parameterName, value.toString());
	}
	
	public void addParameter(String parameterName, Double value) {
		addParameter(parameterName, value.toString());
	}
	
	public void addParameter(String parameterName, Float value) {
		addParameter(parameterName, value.toString());
	}
	
	/**
	 * Zero writes an empty element: 0 gives "<n></n>" and 5 gives "<n>5</n>". A null value throws
	 * on unboxing.
	 */
	public void addParameterIgnore0(String parameterName, Integer  value) {
		addParameter(parameterName, value == 0 ? "" : value.toString());
	}
	
	public void addParameterIgnore0(String parameterName, Long  value) {
		addParameter(parameterName, value == 0 ? "" : value.toString());
	}
	
	public void addParameterIgnore0(String parameterName, Double  value) {
		addParameter(parameterName, value == 0 ? "" : value.toString());
	}
	
	public void addParameterIgnore0(String parameterName, Float  value) {
		addParameter(parameterName, value == 0 ? "" : value.toString());
	}
	
	
	private String buildBody() {
		String body="<"+_methodName+" xmlns=\""+_namespace+"\">";
		body = body + prms;
		return body +"</"+_methodName+">";
	}

	public String getSoapMessage() {
		String soapMsg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
		"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
		  "<soap:Header>";

		// The AuthHeader is added only when the auth code is non-empty; _headerContent is appended
		// after it unchanged.
		if(_authCode!=null && _authCode.length()>0){

			soapMsg = soapMsg + "<AuthHeader xmlns=\"" + _namespace + "\">";
			soapMsg = soapMsg + "<AuthCode>" + _authCode + "</AuthCode>";
			soapMsg = soapMsg + "</AuthHeader>";
		}
		if(_headerContent!=null && _headerContent.length()>0){
			soapMsg = soapMsg + _headerContent;
		}
		soapMsg = soapMsg + "</soap:Header>"+
		  "<soap:Body>";
		// build the body from the added parameters unless it was set explicitly
		soapMsg = soapMsg + (_body == null ? buildBody() : _body);
		
		soapMsg = soapMsg  +"</soap:Body>"+
		"</soap:Envelope>";
		return soapMsg;
	}

}
