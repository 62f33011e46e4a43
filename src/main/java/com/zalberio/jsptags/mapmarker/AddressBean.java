package com.zalberio.jsptags.mapmarker;

import com.zalberio.geocode.CandidateInfo;
import com.zalberio.geocode.HttpCommunicator;
import com.zalberio.geocode.InputAddress;
import com.zalberio.geocode.MapMarkerClient;
import com.zalberio.geocode.MapMarkerException;
import com.zalberio.geocode.ReturnResult;
import com.zalberio.geocode.TcpCommunicator;

import java.io.IOException;

/**		
 * AddressBean wraps functionality around the MapMarker provider to enable developers
 * to server-side geocode address data.
 * 
 * 
 * @see MapMarkerClient
 * @see InputAddress
 * @see ReturnResult
 * @see CandidateInfo
 */
public class AddressBean 
{

	private String m_Firm = null;
	private String m_Street = null;
	private String m_Street2 = null;
	private String m_City = null;
	private String m_CountrySubdivision = null;
	private String m_PostalCode = null;
	private String m_PostalAddOnCode = null;
	private String m_Country = null;
	private String m_LastLine = null;

	private double m_Longitude = 0.0;
	private double m_Latitude = 0.0;

	private int m_ErrorCode = 0;
	private String m_ErrorMessage = null;
	
    private String m_MatchCode = null; // not yet used

	private MapMarkerClient m_MMClient = null;

	/**
	 * Constructs an AddressBean object.
	 */
	public AddressBean()
	{
		m_MMClient = new MapMarkerClient();
	}

	/**
	 * Constructs an AddressBean object using the address and coordinate data
	 * contained in another AddressBean.
	 * @param inAddress the AddressBean object to use in copies.
	 * @see AddressBean
	 */
	public AddressBean( AddressBean inAddress )
	{
		// Only address fields and coordinates are copied. The error code and message keep their
		// defaults, and a fresh client is created.
		m_Firm = inAddress.m_Firm;  
		m_Street = inAddress.m_Street;
		m_Street2 = inAddress.m_Street2;
		m_City = inAddress.m_City;   
		m_CountrySubdivision = inAddress.m_CountrySubdivision;
		m_PostalCode = inAddress.m_PostalCode;
		m_PostalAddOnCode = inAddress.m_PostalAddOnCode;
		m_Country = inAddress.m_Country;
		m_LastLine = inAddress.m_LastLine;  
		
		m_Longitude = inAddress.m_Longitude;
		m_Latitude = inAddress.m_Latitude;
			
		m_MMClient = new MapMarkerClient();	
	}

	/**
	 * Creates a connection to a MapMarker TCP application geocoding server.
	 * @param host The host name or IP address of the server.
	 * @param port The port number of the server.
	 * @return The collection of geocoded candidates.
	 */
	public AddressBean[] geocode( String host, int port )
		throws MapMarkerException, IOException, ClassNotFoundException
	{
		// The communicator is replaced on every call, so the last host or URL used applies.
		m_MMClient.setServerCommunicator( new TcpCommunicator ( host, port ) );
		return geocode();
	}

	/**
	 * Creates a connection to a MapMarker servlet application geocoding server.
	 * 
	 * @param URL is the URL of the servlet application.
	 * @return Returns a set of AddressBeans containing the geocoded
	 * address information.  If geocoding fails, an AddressBean is returned
	 * containing the error code and message associated with the failure.
	 */
	public AddressBean[] geocode( String URL )
		throws MapMarkerException, IOException, ClassNotFoundException
	{
		m_MMClient.setServerCommunicator( new HttpCommunicator( URL ) );
		return geocode();
	}

	/**
	 * The internal method called to perform the actual geocoding.  This
	 * private method is called from either geocode(String, int) (which geocodes via
	 * TCP) or geocode(String) (which geocodes via HTTP).
	 */
	private AddressBean[] geocode() 
		throws MapMarkerException, IOException, ClassNotFoundException
	{		
		ReturnResult retRes = null;

		/** enable matching of intersections */
		m_MMClient.getGeocodingPreferences().setMatchIntersections( true );

		// Precedence: a non-null LastLine wins even if it is empty. After that comes a non-empty
		// street, then a non-empty postal code. Otherwise every field is sent, with nulls turned
		// into "".
		if ( m_LastLine != null )
		{
	    	/** 1-Line Address Geocoding (Lastline) */
	       	retRes = m_MMClient.geocodeAddress( m_Firm,
				                                m_Street,
				                                m_LastLine );
		}
		else if ( (m_Street != null) && ( ! m_Street.equals ( "" ) ) )
		{
			/** 2-Line Address Geocoding */
           	retRes = m_MMClient.geocodeAddress( m_Firm,
				                                m_Street,
				                                m_Street2,
				                                m_City,
				                                m_CountrySubdivision,
				                                m_PostalCode,
				                                m_PostalAddOnCode );
		}
		else if ( ( m_PostalCode != null ) && ( ! m_PostalCode.equals( "" ) ) )
		{
			/* Postal code geocoding */
			InputAddress inAddress = new InputAddress ( m_PostalCode, m_PostalAddOnCode );
			retRes = m_MMClient.geocodeAddress( inAddress );
		}		
		else
		{
			/** 2-Line Address Geocoding with all fields non-null */
			InputAddress inAddress = new InputAddress( ( m_Firm == null ) ? "" : m_Firm,
			                                           ( m_Street == null ) ? "" : m_Street,
			                                           ( m_Street2 == null ) ? "" : m_Street2,
			                                           ( m_City == null ) ? "" : m_City,
			                                           ( m_CountrySubdivision == null ) ? "" : m_CountrySubdivision,
			                                           ( m_PostalCode == null ) ? "" : m_PostalCode,
			                                           ( m_PostalAddOnCode == null ) ? "" : m_PostalAddOnCode );
			retRes = m_MMClient.geocodeAddress( inAddress );
		}

		// A non-zero return code yields a one-element array whose bean holds only the code and
		// message. Callers must check getErrorCode before reading addresses.
		if ( retRes.getReturnCode() != 0 )
		{
			AddressBean[] errors = new AddressBean[1];
			errors[0] = new AddressBean();

			errors[0].setErrorCode( retRes.getReturnCode() );
			errors[0].setErrorMessage( retRes.getMessageString() );
			return errors;
		}

    	// On success, the result has one bean per candidate, with error code 0 and message
    	// "SUCCESS". LastLine is not filled from candidates and stays null.
    	CandidateInfo[] candidateInfos = retRes.getCandidates();

		/** One AddressBean per candidate. */
		AddressBean[] results = new AddressBean[candidateInfos.length];
		for ( int loop = 0; loop < candidateInfos.length; loop++ )
		{
			results[loop] = new AddressBean();
			
			results[loop].setErrorCode( 0 );
			results[loop].setErrorMessage( "SUCCESS" );

			results[loop].setFirm( candidateInfos[loop].getFirm() );
			results[loop].setStreet( candidateInfos[loop].getStreet() );
			results[loop].setStreet2( candidateInfos[loop].getStreet2() );
		
			results[loop].setCity( candidateInfos[loop].getCity() );
			// The candidate's country division becomes the bean's country subdivision.
			results[loop].setCountrySubdivision( candidateInfos[loop].getCountryDivision() );
			results[loop].setPostalCode( candidateInfos[loop].getPostalCode() );
			results[loop].setPostalAddOnCode( candidateInfos[loop].getPostalAddOnCode() );
			results[loop].setCountry( candidateInfos[loop].getCountry() );

			results[loop].setLongitude( candidateInfos[loop].getLongitude() );
			results[loop].setLatitude( candidateInfos[loop].getLatitude() );
		}
		return results;
	}

	/**
	 * Retrieves a String representation of the AddressBean. 
	 * The various address fields are bracketed with the firm first, street fields
     * second, and city, state, country, zip occupying the next fields, followed by
     * the lastline field. It finishes with longitude and latitude fields.
     * 
	 * @return String represents the address data as a single-line; each field is 
	 * separated by commas.
	 */
	public String toString()
	{
		// Null fields print as "null". The postal code and add-on are joined by a dash, e.g.
		// "12345-6789".
		return "[" + m_Firm + ", " + m_Street + ", " + m_Street2 + ", " +
			 m_City + ", " + m_CountrySubdivision + ", " + m_Country + ", " + m_PostalCode + "-" + 
			 m_PostalAddOnCode + ", " + m_LastLine + ", " + m_Longitude + ", " + m_Latitude  + "]";
	}
	
    public void setErrorCode( int errorCode )
    {
        m_ErrorCode = errorCode;
    }
    
	public int getErrorCode()
	{
		return m_ErrorCode;
	}	
	
	public void setErrorMessage( String errorMessage )
	{
		m_ErrorMessage = errorMessage;
	}
	
	public String getErrorMessage()
	{
		return m_ErrorMessage;
	}

	public void setLongitude( double longitude )
	{
		m_Longitude = longitude;
	}

	public double getLongitude()
	{
		return m_Longitude;
	}

	public void setLatitude( double latitude )
	{
		m_Latitude = latitude;
	}

	public double getLatitude()
	{
		return m_Latitude;
	}	

	public void setFirm( String firm )
	{
		m_Firm = firm;
	}
		
	public String getFirm()
	{
		return m_Firm;
	}
	
	public void setStreet( String street )
	{
		m_Street = street;
	}
	
	public String getStreet()
	{
		return m_Street;
	}
	
	public void setStreet2( String street2 )
	{
		m_Street2 = street2;
	}
	
	public String getStreet2()
	{
		return m_Street2;
	}
	
	public void setCity( String city )
	{
		m_City = city;
	}
	
	public String getCity()
	{
		return m_City;
	}
	
	public void setCountrySubdivision( String countrySubdivision )
	{
		m_CountrySubdivision = countrySubdivision;
	}
	
	public String getCountrySubdivision()
	{
		return m_CountrySubdivision;
	}
	
	public void setPostalCode( String postalcode )
	{
		m_PostalCode = postalcode;
	}
	
	public String getPostalCode()
	{
		return m_PostalCode;
	}
	
	public void setPostalAddOnCode( String postalAddOnCode )
	{
		m_PostalAddOnCode = postalAddOnCode;
	}
	
	public String getPostalAddOnCode()
	{
		return m_PostalAddOnCode;
	}
	
	public void setCountry( String country )
	{
		m_Country = country;
	}
	
	public String getCountry()
	{
		return m_Country;
	}
	
	public void setLastLine( String lastline )
	{
		m_LastLine = lastline;
	}
	
	public String getLastLine()
	{
		return m_LastLine;
	}

}
