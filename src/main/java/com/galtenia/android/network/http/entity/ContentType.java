/*
 * MIME type strings kept as constants for request content types. _APPLICATION_XML and
 * _APPLICATION_XML_TYPE hold the same "application/xml", so either name gives an identical header
 * value.
 */
package com.galtenia.android.network.http.entity;

public interface ContentType {

	public final static String _APPLICATION_ATOM_XML = "application/atom+xml";

	/**
	 * Form body of name=value pairs joined by '&', with reserved characters percent-encoded, as
	 * the standard defines.
	 */
	public final static String _APPLICATION_FORM_URLENCODED = "application/x-www-form-urlencoded";

	public final static String _APPLICATION_JSON = "application/json";

	public final static String _APPLICATION_OCTET_STREAM = "application/octet-stream";

	public final static String _APPLICATION_SVG_XML = "application/svg+xml";

	public final static String _APPLICATION_XHTML_XML = "application/xhtml+xml";

	public final static String _APPLICATION_XML = "application/xml";

	public final static String _APPLICATION_XML_TYPE = "application/xml";

	public final static String _MULTIPART_FORM_DATA = "multipart/form-data";

	public final static String _TEXT_HTML = "text/html";

	public final static String _TEXT_PLAIN = "text/plain";

	public final static String _TEXT_XML = "text/xml";
}
