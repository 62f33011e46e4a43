package com.zalberio.jsptags;

/**
 * The description that every tag of the library gives of itself to page compilation and to
 * page editors.
 */
public interface TagHandler {

	/**
	 * The contexts in which the tag may be used.
	 */
	public int getAllowedContext();

	/**
	 * The mapping session services the tag needs.
	 */
	public int getRequiredServices();

	/**
	 * The icon of the tag in an editor, or null.
	 */
	public String getIcon();

	/**
	 * The class name of the tag's editor, or null.
	 */
	public String getEditor();
}
