/*
 * Parses WKT text into spatial reference objects by recursive descent over one StringTokenizer
 * that splits on brackets, quotes and commas. Parse dispatches on the first keyword, and each Read
 * method consumes its own element's tokens in order. A reader that reads ahead stores the next
 * keyword in the shared static field token, so the calling loop can choose its next branch from
 * it. ParseFile joins a file's lines into one string for Parse, and every method reports caught
 * exceptions through Design.ExportException and returns null.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import melvanix.runtime.sdk.definition.IAngularUnit;
import melvanix.runtime.sdk.definition.IEllipsoid;
import melvanix.runtime.sdk.definition.IGeographicCoordinateSystem;
import melvanix.runtime.sdk.definition.IHorizontalDatum;
import melvanix.runtime.sdk.definition.ILinearUnit;
import melvanix.runtime.sdk.definition.IPrimeMeridian;
import melvanix.runtime.sdk.definition.IProjectedCoordinateSystem;
import melvanix.runtime.sdk.definition.IProjection;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.IUnit;
import melvanix.runtime.sdk.sgsfcoms.projection.BonneProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.DoubleStereographicProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.KrovakProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.LambertConformalConicProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.MercatorProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.MollweideProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.OrthographicProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.PolyconicProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.RobinsonProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.StereographicProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.TransverseMercatorProjection;
import melvanix.runtime.sdk.utility.Design;

/**
 * Class CoordinateSystemWktReader
 * WKT 表示空间参考。
 */
public class CoordinateSystemWktReader
{
	/**
	 * Lookahead keyword shared by all readers and all calls: after consuming its element, a reader
	 * leaves the following keyword here, and the enclosing reader tests it to choose the next
	 * sub-element.
	 */
	static String token = "";
	
	/**
	 * Method ParseFile
	 *
	 * @param filepath
	 * @return ISpatialReferenceInfo
	 * 
	 * 使用 WKT 从文件中读取空间参考。
	 */
	public static ISpatialReferenceInfo ParseFile(String filepath)
	{
		try
		{
			File file = new File(filepath);
			// A missing file returns null without reporting anything.
			if (!file.exists())
				return null;
			
			BufferedReader br = new BufferedReader(new FileReader(file));
			String readline = "";
			String readline_ = "";
			readline = br.readLine(); //读取第一行 
			
			try
			{
	            // Lines are appended with no separator, because readLine drops line terminators.
	            // Reading stops at end of file or at the first empty line, so anything after a
	            // blank line is ignored.
	            while ((readline_ = br.readLine()) != null && readline_.length() > 0)
	            	readline += readline_;
	        }
	        catch (Exception ex)
	        { }
			
			// Only tabs and newlines are removed. Spaces stay inside tokens, so a space before a
			// keyword (", GEOGCS") yields " GEOGCS", which matches no keyword.
			readline = readline.replace("\t", "");
			readline = readline.replace("\n", "");
			
			// Parse can also return a unit, ellipsoid, datum or prime meridian. If the result is
			// not an ISpatialReference, this cast throws, and the catch below returns null.
			ISpatialReference _ISpatialReference = (ISpatialReference)Parse(readline);
			
			br.close(); 			 
			 
			return _ISpatialReference;			
		}
		catch (Exception ex)
		{
			Design.ExportException("CSWktReader.ParseFile", ex.toString());
		}
		return null;
	}
	
	/**
	 * Method Parse
	 *
	 * @param wkt
	 * @return ISpatialReferenceInfo
	 * 
	 * 使用 WKT 表达式读取空间参考。
	 */
	public static ISpatialReferenceInfo Parse(String wkt)
	{
		try
		{
			ISpatialReferenceInfo returnObject = null;
			// Delimiters are discarded, so nesting is lost and only token order carries the
			// structure. For example, UNIT["metre",1] gives the tokens UNIT, metre and 1.
			StringTokenizer tokens = new StringTokenizer(wkt, "[]\",", false);  //创建分隔符，将字符串分为token 
			token = tokens.nextToken();
			// A single-token input returns null, and so does an unrecognised first keyword.
			if (tokens.hasMoreTokens()) //只有在还有更多 token 时才解析，否则返回 null
			{
				if (token.equalsIgnoreCase("UNIT"))
				{
					returnObject = ReadLinearUnit(tokens);
				}
				else if (token.equalsIgnoreCase("SPHEROID"))
				{
					returnObject = ReadEllipsoid(tokens);
				}
				else if (token.equalsIgnoreCase("DATUM"))
				{
					returnObject = ReadHorizontalDatum(tokens);
				}
				else if (token.equalsIgnoreCase("PRIMEM"))
				{
					returnObject = ReadPrimeMeridian(tokens);
				}
				else if (token.equalsIgnoreCase("GEOGCS"))
				{
					returnObject = ReadGeographicCoordinateSystem(tokens);
				}
				else if (token.equalsIgnoreCase("PROJCS"))
				{
					returnObject = ReadProjectedCoordinateSystem(tokens);
				}
			}
			return returnObject;
		}
		catch (Exception ex)
		{
			Design.ExportException("CSWktReader.Parse", ex.toString());
		}
		return null;
	}

	/**
	 * Called after GEOGCS is consumed. It reads the name and then dispatches on the lookahead
	 * until it meets an unknown keyword or the tokens run out. DATUM, PRIMEM and UNIT are each
	 * read by their own reader, and UNIT here is read as an angular unit.
	 */
	private static IGeographicCoordinateSystem ReadGeographicCoordinateSystem(StringTokenizer tokens)
	{
		try
		{
			IHorizontalDatum horizontalDatum = null;
			IPrimeMeridian primeMeridian = null;
			IAngularUnit angularUnit = null;
			List<AxisInfo> info = new ArrayList<AxisInfo>(2);
			String authority = "";
			// -1 means no AUTHORITY was found; it is narrowed to int when the object is built.
			long authorityCode = -1;
			String name = tokens.nextToken();
			if (tokens.hasMoreTokens())
			{
				token = tokens.nextToken();
			}
			while (tokens.hasMoreTokens())
			{
				if (token.equalsIgnoreCase("DATUM"))
				{
					horizontalDatum = ReadHorizontalDatum(tokens);
				}
				else if (token.equalsIgnoreCase("PRIMEM"))
				{
					primeMeridian = ReadPrimeMeridian(tokens);
				}
				else if (token.equalsIgnoreCase("UNIT"))
				{
					angularUnit = ReadAngularUnit(tokens);
				}
				else if (token.equalsIgnoreCase("PRIMEM"))
				{
					primeMeridian = ReadPrimeMeridian(tokens);
				}
				else if (token.equalsIgnoreCase("AXIS"))
				{
					info.add(ReadAxis(tokens));
				}
				else if (token.equalsIgnoreCase("AUTHORITY"))
				{
					authority = tokens.nextToken();
					// A non-numeric code throws NumberFormatException, which makes this method
					// return null.
					authorityCode = Long.parseLong(tokens.nextToken());
					if (tokens.hasMoreTokens())
					{
						token = tokens.nextToken();
					}
				}
				else
				{
					break;
				}
			}
			// With no AXIS elements, longitude east and latitude north are assumed.
			if (info.size() == 0)
			{
				info.add(new AxisInfo("Lon", AxisOrientationEnum.East));
				info.add(new AxisInfo("Lat", AxisOrientationEnum.North));
			}
			IGeographicCoordinateSystem geographicCS = new GeographicCoordinateSystem(angularUnit, horizontalDatum, primeMeridian, info, name, authority, (int)authorityCode, "", "", "");
			return geographicCS;
		}
		catch (Exception ex)
		{
			Design.ExportException("CSWktReader.ReadGeographicCoordinateSystem", ex.toString());
		}
		return null;
	}

	/**
	 * Called after PROJCS is consumed. The token after the name is taken as the first keyword
	 * without checking for more tokens. The loop ends at AUTHORITY, which is read as the last
	 * element, or at any unknown keyword.
	 */
	private static IProjectedCoordinateSystem ReadProjectedCoordinateSystem(StringTokenizer tokens)
	{
		try
		{
			String authority = "";
			long authorityCode = -1;
			List<AxisInfo> axes = new ArrayList<AxisInfo>(2);
			IGeographicCoordinateSystem geographicCS = null;
			IProjection projection = null;
			IUnit unit = null;
			String name = tokens.nextToken();
			token = tokens.nextToken();
			while (tokens.hasMoreTokens())
			{
				if (token.equalsIgnoreCase("GEOGCS"))
				{
					geographicCS = ReadGeographicCoordinateSystem(tokens);
				}
				else if (token.equalsIgnoreCase("PROJECTION"))
				{
					projection = ReadProjection(tokens);
				}
				else if (token.equalsIgnoreCase("UNIT"))
				{
					unit = ReadLinearUnit(tokens);
				}
				else if (token.equalsIgnoreCase("AXIS"))
				{
					axes.add(ReadAxis(tokens));
				}
				else
				{
					if (token.equalsIgnoreCase("AUTHORITY"))
					{
						authority = tokens.nextToken();
						authorityCode = Long.parseLong(tokens.nextToken());
					}
					break;
				}
			}
			// This needs both a GEOGCS with a datum and a PROJECTION. If either is absent, or the
			// projection name was unrecognised, a NullPointerException is caught and null is
			// returned. The projection takes its ellipsoid and angular unit from the geographic
			// system and its linear unit from UNIT.
			projection.setEllipsoid(geographicCS.getHorizontalDatum().getEllipsoid());
			projection.setAngularUnit(geographicCS.getAngularUnit());
			projection.setLinearUnit((ILinearUnit)unit);
			if (axes.size() == 0)
			{
				// Default axes when none were parsed: X east, Y north.
				axes.add(new AxisInfo("X", AxisOrientationEnum.East));
				axes.add(new AxisInfo("Y", AxisOrientationEnum.North));
			}
			IProjectedCoordinateSystem projectedCS = new ProjectedCoordinateSystem(geographicCS.getHorizontalDatum(), geographicCS, (ILinearUnit)unit, projection, name, authority, (int)authorityCode, "", "", "");
			return projectedCS;
		}
		catch (Exception ex)
		{
			Design.ExportException("CSWktReader.ReadProjectedCoordinateSystem", ex.toString());
		}
		return null;
	}

	/**
	 * Reads name and conversion factor, then an optional AUTHORITY. For example,
	 * UNIT["metre",1,AUTHORITY["EPSG","9001"]],AXIS... yields metre, 1.0, EPSG and 9001, and
	 * leaves AXIS in token.
	 */
	private static ILinearUnit ReadLinearUnit(StringTokenizer tokens)
	{
		try
		{
			String unitName = tokens.nextToken();
			double unitsPerUnit = Double.parseDouble(tokens.nextToken());
			String authority = "";
			long authorityCode = -1;

			// If the next keyword is not AUTHORITY, it stays in token for the caller to dispatch.
			if (tokens.hasMoreTokens())
			{
				token = tokens.nextToken();
				if (token.equalsIgnoreCase("AUTHORITY"))
				{
					authority = tokens.nextToken();
					authorityCode = Long.parseLong(tokens.nextToken());
					if (tokens.hasMoreTokens())
					{
						token = tokens.nextToken();
					}
				}
			}
			return new LinearUnit(unitsPerUnit, unitName, authority, (int)authorityCode, "", "", "");
		}
		catch (Exception ex)
		{
			Design.ExportException("CSWktReader.ReadLinearUnit", ex.toString());
		}
		return null;
	}

	/**
	 * Same token pattern as ReadLinearUnit but builds an AngularUnit. If no token follows the
	 * factor, token keeps its previous value.
	 */
	private static IAngularUnit ReadAngularUnit(StringTokenizer tokens)
	{
		try
		{
			String unitName = tokens.nextToken();
			double unitsPerUnit = Double.parseDouble(tokens.nextToken());
			String authority = "";
			long authorityCode = -1;

			if (tokens.hasMoreTokens())
			{
				token = tokens.nextToken();
				if (token.equalsIgnoreCase("AUTHORITY"))
				{
					authority = tokens.nextToken();
					authorityCode = Long.parseLong(tokens.nextToken());
					if (tokens.hasMoreTokens())
					{
						token = tokens.nextToken();
					}
				}
			}
			return new AngularUnit(unitsPerUnit, unitName, authority, (int)authorityCode, "", "", "");
		}
		catch (Exception ex)
		{
			Design.ExportException("CSWktReader.ReadAngularUnit", ex.toString());
		}
		return null;
	}

	/**
	 * Reads an axis name and an orientation word, then stores the lookahead. The orientation is
	 * upper-cased before matching, so AXIS["Easting",east] gives East.
	 */
	private static AxisInfo ReadAxis(StringTokenizer tokens)
	{
		try
		{
			String axisName = tokens.nextToken();
			String unitname = tokens.nextToken();
			if (tokens.hasMoreTokens())
			{
				token = tokens.nextToken();
			}
			
			unitname = unitname.toUpperCase();
			
			if (unitname.equals("DOWN"))
				return new AxisInfo(axisName, AxisOrientationEnum.Down);
			else if (unitname.equals("EAST"))
				return new AxisInfo(axisName, AxisOrientationEnum.East);
			else if (unitname.equals("NORTH"))
				return new AxisInfo(axisName, AxisOrientationEnum.North);
			else if (unitname.equals("OTHER"))
				return new AxisInfo(axisName, AxisOrientationEnum.Other);
			else if (unitname.equals("SOUTH"))
				return new AxisInfo(axisName, AxisOrientationEnum.South);
			else if (unitname.equals("UP"))
				return new AxisInfo(axisName, AxisOrientationEnum.Up);
			else if (unitname.equals("WEST"))
				return new AxisInfo(axisName, AxisOrientationEnum.West);
			
			// An unrecognised orientation returns null, which the callers add to their axis lists
			// as is.
			return null;
		}
		catch (Exception ex)
		{
			Design.ExportException("CSWktReader.ReadAxis", ex.toString());
		}
		return null;
	}

	/**
	 * Reads name, semi-major axis and inverse flattening in that order. For example, SPHEROID["WGS
	 * 84",6378137,298.257223563] gives a = 6378137 and 1/f = 298.257223563.
	 */
	private static IEllipsoid ReadEllipsoid(StringTokenizer tokens)
	{
		try
		{
			String name = tokens.nextToken();
			double majorAxis = Double.parseDouble(tokens.nextToken());
			double inverseFlattening = Double.parseDouble(tokens.nextToken());
			String authority = "";
			long authorityCode = -1;

			if (tokens.hasMoreTokens())
			{
				token = tokens.nextToken();
				if (token.equalsIgnoreCase("AUTHORITY"))
				{
					authority = tokens.nextToken();
					authorityCode = Long.parseLong(tokens.nextToken());
					if (tokens.hasMoreTokens())
					{
						token = tokens.nextToken();
					}
				}
			}
			// The semi-minor axis is passed as 0.0 and inverse flattening is marked definitive.
			// The axis unit is always metre, whatever the surrounding units.
			IEllipsoid ellipsoid = new Ellipsoid(majorAxis, 0.0, inverseFlattening, true, new LinearUnit(1.0, "metre", "EPSG", 9001, "m", "", "Also known as International metre. SI standard unit."), name, authority, (int)authorityCode, "", "", "");
			return ellipsoid;
		}
		catch (Exception ex)
		{
			Design.ExportException("CSWktReader.ReadEllipsoid", ex.toString());
		}
		return null;
	}

	private static IProjection ReadProjection(StringTokenizer tokens)
	{
		try
		{
			// The projection name read here is matched below to choose the projection class.
			String projectionName = tokens.nextToken();
			List<Parameter> paramList = new ArrayList<Parameter>();
			if (tokens.hasMoreTokens())
			{
				token = tokens.nextToken();
				// Every token before the first PARAMETER is skipped, including any AUTHORITY
				// inside PROJECTION. If no PARAMETER follows, nextToken throws and null is
				// returned.
				while (!(token.equalsIgnoreCase("PARAMETER")))
				{
					token = tokens.nextToken();
				}
				// Collects name/value pairs while the lookahead is PARAMETER. The first other
				// keyword, usually UNIT, is left in token for the projected reader.
				while (token.equalsIgnoreCase("PARAMETER"))
				{
					String paramName = tokens.nextToken();
					double paramValue = Double.parseDouble(tokens.nextToken());
					paramList.add(new Parameter(paramName, paramValue));
					if (tokens.hasMoreTokens())
					{
						token = tokens.nextToken();
					}
				}
			}
			// These stay empty and -1, because no projection authority is parsed.
			String authority = "";
			long authorityCode = -1;
			IProjection projection = null;
			// Names are matched case-insensitively, and an unrecognised name leaves projection
			// null.
			if (projectionName.equalsIgnoreCase("Lambert_Conformal_Conic"))
			{
				projection = new LambertConformalConicProjection(paramList, projectionName, authority, (int)authorityCode, "", "", "");
			}
			else if (projectionName.equalsIgnoreCase("Transverse_Mercator"))
			{
				projection = new TransverseMercatorProjection(paramList, projectionName, authority, (int)authorityCode, "", "", "");
			}
			else if (projectionName.equalsIgnoreCase("Bonne"))
			{
				projection = new BonneProjection(paramList, projectionName, authority, (int)authorityCode, "", "", "");
			}
			else if (projectionName.equalsIgnoreCase("Mercator"))
			{
				projection = new MercatorProjection(paramList, projectionName, authority, (int)authorityCode, "", "", "");
			}
			else if (projectionName.equalsIgnoreCase("Mollweide"))
			{
				projection = new MollweideProjection( paramList, projectionName, authority, (int)authorityCode, "", "", "");
			}
			else if (projectionName.equalsIgnoreCase("Orthographic"))
			{
				projection = new OrthographicProjection( paramList, projectionName, authority, (int)authorityCode, "", "", "");
			}
			else if (projectionName.equalsIgnoreCase("Polyconic"))
			{
				projection = new PolyconicProjection( paramList, projectionName, authority, (int)authorityCode, "", "", "");
			}
			else if (projectionName.equalsIgnoreCase("Robinson"))
			{
				projection = new RobinsonProjection( paramList, projectionName, authority, (int)authorityCode, "", "", "");
			}
			else if (projectionName.equalsIgnoreCase("Stereographic"))
			{
				projection = new StereographicProjection( paramList, projectionName, authority, (int)authorityCode, "", "", "");
			}
			else if (projectionName.equalsIgnoreCase("Double_Stereographic"))
			{
				projection = new DoubleStereographicProjection( paramList, projectionName, authority, (int)authorityCode, "", "", "");
			}
			else if (projectionName.equalsIgnoreCase("Krovak"))
			{
				projection = new KrovakProjection( paramList, projectionName, authority, (int)authorityCode, "", "", "");
			}
			return projection;
		}
		catch (Exception ex)
		{
			Design.ExportException("CSWktReader.ReadProjection", ex.toString());
		}
		return null;
	}

	/**
	 * Called after DATUM is consumed. It reads the name, then an optional SPHEROID, TOWGS84 and
	 * AUTHORITY, in that order.
	 */
	private static IHorizontalDatum ReadHorizontalDatum(StringTokenizer tokens)
	{
		try
		{
			String authority = "";
			long authorityCode = -1;
			IEllipsoid ellipsoid = null;
			String name = tokens.nextToken();
			if (tokens.hasMoreTokens())
			{
				token = tokens.nextToken();
				if (token.equalsIgnoreCase("SPHEROID"))
				{
					ellipsoid = ReadEllipsoid(tokens);
				}
				// This is a separate if rather than an else, so a TOWGS84 that ReadEllipsoid left
				// in token is handled here.
				if (token.equalsIgnoreCase("TOWGS84"))
				{
					// Skips the seven TOWGS84 values without storing them, then stores the keyword
					// after them.
					token = tokens.nextToken();
					token = tokens.nextToken();
					token = tokens.nextToken();
					token = tokens.nextToken();
					token = tokens.nextToken();
					token = tokens.nextToken();
					token = tokens.nextToken();
					if (tokens.hasMoreTokens())
					{
						token = tokens.nextToken();
					}
				}
			}
			// AUTHORITY is read only while tokens remain. The keyword after the datum, such as
			// PRIMEM, is left in token for the geographic reader.
			if (tokens.hasMoreTokens())
			{
				if (token.equalsIgnoreCase("AUTHORITY"))
				{
					authority = tokens.nextToken();
					authorityCode = Long.parseLong(tokens.nextToken());
					if (tokens.hasMoreTokens())
					{
						token = tokens.nextToken();
					}
				}
			}
			IHorizontalDatum horizontalDatum = new HorizontalDatum(ellipsoid, name, authority, (int)authorityCode, "", "", "");
			return horizontalDatum;
		}
		catch (Exception ex)
		{
			Design.ExportException("CSWktReader.ReadHorizontalDatum", ex.toString());
		}
		return null;
	}

	private static IPrimeMeridian ReadPrimeMeridian(StringTokenizer tokens)
	{
		try
		{
			String name = tokens.nextToken();
			// The longitude is parsed as a double and is always paired with degrees below,
			// whatever UNIT the geographic system declares.
			double longitude = Double.parseDouble(tokens.nextToken());
			String authority = "";
			long authorityCode = -1;

			if (tokens.hasMoreTokens())
			{
				token = tokens.nextToken();
				if (token.equalsIgnoreCase("AUTHORITY"))
				{
					authority = tokens.nextToken();
					authorityCode = Long.parseLong(tokens.nextToken());
					if (tokens.hasMoreTokens())
					{
						token = tokens.nextToken();
					}
				}
			}

			IPrimeMeridian primeMeridian = new PrimeMeridian(longitude, AngularUnit.getDegrees(), name, authority, (int)authorityCode, "", "", "");
			return primeMeridian;
		}
		catch (Exception ex)
		{
			Design.ExportException("CSWktReader.ReadPrimeMeridian", ex.toString());
		}
		return null;
	}
}
