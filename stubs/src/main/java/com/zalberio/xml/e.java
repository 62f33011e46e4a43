/*
 * Stand-in for the SDK interface of objects that read and write themselves as XML elements.
 */
package com.zalberio.xml;

import org.jdom.Element;
import org.jdom.JDOMException;

public interface e {

	void set(Element element) throws JDOMException;

	Element toXML();
}
