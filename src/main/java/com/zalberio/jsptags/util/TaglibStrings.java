/*
 * Supplies the English display text for a map view's buttons, color names, dialogs, options and
 * tooltips as a Java resource bundle. A ResourceBundle lookup by this class's name creates an
 * instance and calls getContents, then turns the key/value table into a map that serves getString
 * calls. The class name carries no locale suffix, so it acts as the base bundle that
 * locale-specific variants fall back to.
 */
package com.zalberio.jsptags.util;

import java.util.ListResourceBundle;

/**
 * When a key is absent here and in any parent bundle, getString throws MissingResourceException
 * rather than returning null.
 */
public class TaglibStrings extends ListResourceBundle
{
	/**
	 * Each row must be a two-element pair of a non-null String key and its value, because
	 * ListResourceBundle rejects a null key or value with NullPointerException when it builds its
	 * lookup map. Keys match exactly, so prefixes such as button_ or tooltip_ are part of the key
	 * a caller must pass. A later row that repeats a key would replace the earlier value.
	 */
	static final Object[][] contents = {
		{"button_refresh", "Refresh"},
		{"button_cancel", "Cancel"},
		{"color_other", "Other"},
		{"color_black", "Black"},
		{"color_blue", "Blue"},
		{"color_cyan", "Cyan"},
		{"color_darkgray", "Dark Gray"},
		{"color_lightgray", "Light Gray"},
		{"color_gray", "Gray"},
		{"color_green", "Green"},
		{"color_magenta", "Magenta"},
		{"color_orange", "Orange"},
		{"color_pink", "Pink"},
		{"color_red", "Red"},
		{"color_white", "White"},
		{"color_yellow", "Yellow"},
		{"dialog_displayoptions", "Display Options"},
		{"dialog_zoomrange", "Display within Zoom Range"},
		{"dialog_minzoom", "Min Zoom"},
		{"dialog_maxzoom", "Max Zoom"},
		{"dialog_ok", "OK"},
		{"dialog_fontoptions", "Font Options"},
		{"dialog_font", "Font"},
		{"dialog_size", "Size"},
		{"dialog_color", "Color"},
		{"dialog_halo", "Halo"},
		{"dialog_bold", "Bold"},
		{"dialog_italic", "Italic"},
		{"dialog_underline", "Underline"},
		{"dialog_infotool", "Info Tool"},
		{"dialog_labeloptions", "Label Options"},
		{"dialog_labelwith", "Label With"},
		{"dialog_duplicatetext", "Allow Duplicate Text"},
		{"dialog_overlappinglabels", "Allow Overlapping Text"},
		{"dialog_layercontrol", "Layer Control"},
		{"dialog_visible", "Visible"},
		{"dialog_label", "Label"},
		{"dialog_select", "Select"},
		{"dialog_name", "Name"},
		{"dialog_refresh", "Refresh"},
		{"dialog_legend", "Legend"},
		{"dialog_zoomnumeric", "Zoom Numeric"},
		{"dialog_zoom", "Zoom"},
		{"dialog_center", "Center of Map"},
		{"dialog_x", "X"},
		{"dialog_y", "Y"},
		{"dialog_open", "Open"},
		{"dialog_choosefile", "Choose a File"},
		{"dialog_printpreview", "Print Preview"},
		{"dialog_projections", "Projections"},
		{"dialog_save", "Save"},
		{"dialog_filename", "Filename"},
		{"dialog_selectioninfo", "Selection Info"},
		{"dialog_tableinfo", "Tableinfo"},
		{"dialog_themes", "Themes"},
		{"dialog_selecttable", "Select a Table"},
		{"dialog_selectcolumn", "Select a Column"},
		{"dialog_distributionmethod", "Distribution Method"},
		{"dialog_numofranges", "# of Ranges"},
		{"dialog_colors", "Colors"},
		{"dialog_hi", "Hi"},
		{"dialog_low", "Low"},
		{"dialog_viewentirelayer", "View Entire Layer"},
		{"option_viewalllayers", "All Layers"},
		{"option_equalcount", "Equal Count"},
		{"option_equalranges", "Equal Ranges"},
		{"option_standarddeviation", "Standard Deviation"},
		{"tooltip_theme", "Create Thematic Map"},
		{"tooltip_zoomin", "Zoom In"},
		{"tooltip_zoomout", "Zoom Out"},
		{"tooltip_recenter", "Recenter"},
		{"tooltip_viewentirelayer", "View Entire Layer"},
		{"tooltip_unselect", "Unselect All"},
		{"tooltip_select", "Select"},
		{"tooltip_selectioninfo", "Selection Info"},
		{"tooltip_printpreview", "Print Preview"},
		{"tooltip_open", "Open"},
		{"tooltip_zoomnumeric", "Zoom Numeric"},
		{"tooltip_legend", "Legend"},
		{"tooltip_layercontrol", "Layer Control"},
		{"tooltip_removelayer", "Remove Layer"},
		{"tooltip_labeloptions", "Label Options"},		
		{"tooltip_fontoptions", "Font Options"},
		{"tooltip_displayoptions", "Display Options"},
		{"tooltip_info", "Info"},
		{"tooltip_save", "Save"},
		{"tooltip_projection", "Change Projection"},
		  { "button_mapcandidate", "Map Candidate" }
		, { "dialog_geocode", "Geocode" } 
		, { "dialog_firm", "Firm" }
		, { "dialog_street", "Street" }
		, { "dialog_city", "City" }
		, { "dialog_countrysubdivision", "State" }
		, { "dialog_postalcode", "Postal Code" }
		, { "tooltip_geocode", "Geocode" }
		, { "button_newroute", "New Route" }
		, { "dialog_routing", "Routing" }
		, { "dialog_startingaddress", "Starting Address" }
		, { "dialog_destinationaddress", "Destination Address" }
		, { "dialog_findroute", "Find Route" }
		, { "dialog_startingcandidates", "Starting Candidates" }
		, { "dialog_destinationcandidates", "Destination Candidates" }
		, { "tooltip_routing", "Routing" }
	};
		
	/**
	 * ListResourceBundle calls this lazily and copies the pairs into its own map on the first
	 * lookup, so later edits to the array do not reach that bundle instance.
	 */
	public Object[][] getContents()
	{
		// This hands out the shared static array itself, with no copy.
		return contents;
	}
}
