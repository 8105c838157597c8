package hide.custompicturesgallery;

/**
 * Media type enumeration.
 * */
public enum MediaType {
	
	// Video type
	VIDEO, 
	
	// Photo type
	PHOTO,
	
	/**
	 * Audio type
	 */
	AUDIO;
}
