package com.zalberio.jsptags.util;

import java.math.BigDecimal;

/** 
 * Does some rounding functions for doubles at a given precision.
 * The <code>Round</code> class implements some methods of varying precisions.
 */

public final class Round
{
	private Round()
	{
	}

	/** 
	 * A main function for testing purposes only. This takes input as 
	 * <code>java Round value precision</code>. It prints the rounded
	 * value to standard out.
	 *
	 * @param args The value and precision to round to.
	 */
	public static void main( String[] args)
	{
		System.out.println( toString( Double.parseDouble( args[0]), Double.parseDouble( args[1])));
		System.exit( 0);
	}

	/** 
	 * This function returns the number as a string rounded to
	 * <code>precision</code>.
	 * @param d The <code>double</code> to round.
	 * @param precision The precision level, must be a factor of 10.
	 * @return The number as a string rounded to 
	 * <code>precision</code>.
	 */
	public static String toString( double d, double precision)
	{
		String returnString = Double.toString( d);
		if( precision > 0)
		{
			// must be a power of 10
			if( ( Double.toString( precision)).indexOf( "1") == -1)
			{
				throw new NumberFormatException("Precision must be a factor 10.");
			}
			// calculate rounding, away from zero for negative values as for positive ones
			if( Math.abs( d%precision) >=( precision/2))
			{
				returnString = Double.toString( d + Math.copySign( precision/2, d) - ( d+Math.copySign( precision/2, d))%precision);
			}
			else
			{
				returnString = Double.toString( d - (d%precision));
			}
			// if the d was in E notation, write it out in full so the truncation below sees its digits
			if( returnString.indexOf( "E") != -1)
			{
				returnString = new BigDecimal( returnString).toPlainString();
			}
			// truncate the decimal to match precision
			if( precision < 1)
			{
				// Values below 1 are shifted by one so Double.toString does not switch to E
				// notation. For example, 0.0001 becomes "1.0001", whose last "1" still marks the
				// fourth decimal.
				precision++;
			}
			String precisionString = Double.toString( precision);

			// Double.toString always writes a '.', whatever the locale
			int precisionDecimalPoint = precisionString.indexOf( '.');
			int precisionDigit        = precisionString.lastIndexOf( "1");
			int returnDecimalPoint    = returnString.indexOf( '.');
			if ( precisionDecimalPoint < 0 || precisionDigit < 0 || returnDecimalPoint < 0)
			{
				// precision has no decimal point, so drop the decimals of the result
				if ( precisionDigit >= 0 && returnDecimalPoint >= 0)
				{
					returnString = returnString.substring( 0, returnDecimalPoint);
				}
			}
			else
			{
				int truncLen;
				// For a precision of 10.0 the last "1" comes before the point, so all decimals are
				// dropped.
				if( precisionDecimalPoint > precisionDigit)
				{
					// precision is a whole number, so drop the decimals
					truncLen = returnDecimalPoint;
				}
				else
				{
					// Keeps as many decimals as the precision has. Precision 0.01 gives "1.01", so
					// "3.14159" is cut to length 1+2+1=4, giving "3.14".
					truncLen = returnDecimalPoint + (precisionDigit-precisionDecimalPoint) + 1;
				}
				if( truncLen > returnString.length())
				{
					truncLen = returnString.length();
				}
				returnString = returnString.substring( 0, truncLen);
			}
		}
		else // precision <= 0
		{
			// Zero is rejected here as well as negative values.
			throw new NumberFormatException( "Precision cannot be negative.");
		}
		return returnString;
	}
	

	/**
	 * Same as <code>toString( double d, double precision)</code> except that it returns as
	 * a double.
	 * @param d The <code>double</code> to round.
	 * @param precision The precision at which to round to.
	 * @return A <code>double</code> rounded at precision.
	 */
	public static double toDouble( double d, double precision)
	{
		return Double.parseDouble( toString( d, precision));
	}



}
