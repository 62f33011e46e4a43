/*
 * Decides which files to show by matching the end of each file name against a list of extensions,
 * ignoring case, and can also let every directory through. It works both as a Swing chooser filter
 * and as a java.io filter. Its description, directory flag and extensions can be saved to, and
 * loaded from, a JDOM element named filter. That element holds the same three fields that accept
 * checks.
 */
package com.zalberio.mjm.util;

import com.zalberio.xml.e;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * The object that determines which file names will be presented in a
 * JFileChooser.
 */
public class ExtensionFileFilter extends FileFilter implements java.io.FileFilter, e
{
  public static final String XML_NAME = "filter";
  private static final String DESC_ATTR = "desc";
  private static final String EXT_ELEMENT = "ext";
  private static final String INCDIRS_ATTR = "incdirs";

  private String description;
  private String[] extensions;
  private boolean includeDirectories;

  public ExtensionFileFilter()
  {
  }

  public ExtensionFileFilter(String[] extensions, String description, boolean includeDirectories)
  {
    this.description = description;
    this.extensions = extensions;
    this.includeDirectories = includeDirectories;
  }

  /**
   * Directories are let through by default, so a chooser can still open folders.
   */
  public ExtensionFileFilter(String[] extensions, String description)
  {
    this(extensions, description, true);
  }

  public void set(Element element) throws JDOMException
  {
    description = element.getAttributeValue(DESC_ATTR);
    // incdirs is read as a boolean; if JDOM cannot read the value as one, getBooleanValue throws
    // JDOMException.
    includeDirectories = element.getAttribute(INCDIRS_ATTR).getBooleanValue();

    List children = element.getChildren(EXT_ELEMENT);
    extensions = new String[children.size()];

    int i = 0;
    for(Iterator iterator = children.iterator();iterator.hasNext();)
    {
      Element ext = (Element)iterator.next();
      // Extensions keep the order of the ext children in the document.
      extensions[i++] = ext.getText();
    }
  }

  public Element toXML()
  {
    Element element = new Element(XML_NAME);
    element.setAttribute(DESC_ATTR, description);
    element.setAttribute(INCDIRS_ATTR, String.valueOf(includeDirectories));
    for (int i = 0; i < extensions.length; i++)
    {
      Element ext = new Element(EXT_ELEMENT);
      ext.setText(extensions[i]);
      element.addContent(ext);
    }
    return element;
  }

  public boolean accept(File file)
  {
    if (includeDirectories && file.isDirectory())
      return true;

    // The name and each extension are lowercased, so .XML matches report.xml. The test is only a
    // suffix check, so xml also matches notaxml.
    String name = file.getName().toLowerCase();

    for (int i = 0; i < extensions.length; i++)
    {
      if (name.endsWith(extensions[i].toLowerCase()))
        return true;
    }
    return false;
  }

  public String getDescription()
  {
    return description;
  }

  public String toString()
  {
    return getDescription();
  }

  public String[] getExtensions()
  {
    return extensions;
  }

  public boolean equals(Object obj)
  {
    if (obj instanceof FileFilter)
    {
      FileFilter ff = (FileFilter)obj;
      // Any FileFilter with the same description counts as equal, whatever its extensions.
      // hashCode uses the description too, so the two stay consistent.
      return (this.getDescription().equals(ff.getDescription()));
    }
    return false;
  }

  public int hashCode()
  {
    return getDescription().hashCode();
  }
}
