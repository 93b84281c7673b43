package melvanix.runtime.sdk.definition;

import melvanix.runtime.sdk.core.SimpleGeometry;
import melvanix.runtime.sdk.utility.DBFAdapter;

/**
 * Physical storage behind a feature class: overall bounds, dBASE attributes, and geometry and
 * features looked up by record index.
 */
public interface IFeatureFile {
	/** the naming convention creates an .shp extension for the main file (the form of the file name such as C:\This is a shape file.shp)
	 * 
	 * @return file path
	 */
	String getFilePath();
	/**
	 * get the minmum x value of the file's box
	 * @return
	 */
	double getMinX();
	/**
	 * get the maximum x value of the file's box
	 * @return
	 */
	double getMaxX();
	/**
	 * get the minmum y value of the file's box
	 * @return
	 */
	double getMinY();
	/**get the maximum y value of the file's box
	 * 
	 * @return
	 */
	double getMaxY();
	/**
	 * get the dbase data
	 * @return
	 */
	DBFAdapter getDBFAdapter();
	/**get the number of features in the file
	 * 
	 * @return
	 */
	int getRecordCount();
	/**get the geometry correspond with the index from file
	 * 
	 * @param index
	 * @return
	 */
	IGeometry getGeometry(int index);
	
	/**get the feature correspond with the index from file
	 * 
	 * @param index
	 * @return
	 */
	IFeature getFeature(int index);
	/**
	 * create an empty feature which do not contain specific field
	 * @return
	 */
	IFeature createEmptyFeature();
	/** get the fields of the file
	 * 
	 * @return
	 */
	IFields getFields();
	 /**get the box(the minimum xmin, ymin, xmax, ymax) of the file contain all featrues
	  * 
	  * @param index
	  * @return
	  */
	SimpleGeometry getBoundary(int index);
	 
	/**
	 * Edit operations on the stored records. Delete takes the feature identifier, and delete and
	 * update report success.
	 */
	void addFeature(IFeature feautre);
	
	Boolean deleteFeature(int id);
	
	Boolean updateFeature(IFeature feature);
}
