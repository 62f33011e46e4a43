package com.zalberio.jsptags.mapxtreme;

/**
 * Defines the search modes for layers.
 */



public interface SearchMode {
	
	//constants for defining the search modes
	//these values can easily be ORed together to define more complex search modes such as
	//search all visible and selectable layers 
	int FULL =1;
	int VISIBLE = 1 << 1;
	int FIRST_VISIBLE = 1 << 2;
	int SELECTABLE = 1 << 3;
	int FIRST_SELECTABLE = 1 << 4;

}
