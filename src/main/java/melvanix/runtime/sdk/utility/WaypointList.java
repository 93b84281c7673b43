/*
 * A list of Waypoint objects that can be passed between Android components as a Parcelable and
 * stored as XML. writeToParcel and readFromParcel share one layout: an int count, then for each
 * item its name and its X, Y and Z doubles, so only names and coordinates survive a Parcel round
 * trip. SaveXML writes each item as a child element with the Waypoint tag, and LoadXML reads those
 * same children back through Waypoint.LoadXML.
 */
package melvanix.runtime.sdk.utility;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.definition.IPersistXML;

public class WaypointList extends ArrayList<Waypoint> implements Parcelable ,IPersistXML
{
		private static final long serialVersionUID = -6863144706253557693L;

		public WaypointList()
        {
        	
        }
        public WaypointList(Parcel in) 
        {
                readFromParcel(in);
        }

        /**
         * CREATOR rebuilds a list through the Parcel constructor, which reads the layout written
         * by writeToParcel.
         */
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
        {
                @Override
                public WaypointList createFromParcel(Parcel in)
                {
                        return new WaypointList(in);
                }

                public Object[] newArray(int size) {
                        return null;
                }
        };

        private void readFromParcel(Parcel in) {

                // Clearing first means the list holds exactly the items from the Parcel.
                this.clear();

                // Reads must follow writeToParcel's order exactly: the count, then name, X, Y and
                // Z for each item; a change to one side must be made to the other.
                int size = in.readInt();
                for (int i = 0; i < size; i++) {
                        Waypoint   c = new Waypoint();
                        c.setName(in.readString());
                        c.setX(in.readDouble());
                        c.setY(in.readDouble());
                        c.setZ(in.readDouble());
                        this.add(c);
                }
        }

        @Override
        public int describeContents() {
                // 0 means the parcel carries no file descriptors.
                return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                int size = this.size();

                dest.writeInt(size);
                for (int i = 0; i < size; i++) {

                	   Waypoint  c = this.get(i);
                        dest.writeString(c.getName());
                        dest.writeDouble(c.getX());
                        dest.writeDouble(c.getY());
                        dest.writeDouble(c.getZ()); 
                }
        }

        @Override
		public void LoadXML(Document document,Node node) 
		{  
		    try
		    {  
		    	// Only direct children named "MelvaNix.Engine.Mobile.Waypoint" are loaded, and
		    	// other nodes are skipped. Loaded items are appended after existing entries,
		    	// because this method does not clear the list.
		    	NodeList _NLLS = node.getChildNodes();
				for (int i=0 ; i<_NLLS.getLength() ; i++ )		
				{   
					if (_NLLS.item(i).getNodeName().equals( "MelvaNix.Engine.Mobile.Waypoint" ) )
					{          
					  Waypoint _Waypoint = new Waypoint();
		              _Waypoint.LoadXML(document, _NLLS.item(i)); 
		              this.add(_Waypoint);
					}   
				}
      	       
		    }
		    catch (Exception ex)
		    {
		    	// Items added before the failure stay in the list, and the error goes to
		    	// Design.ShowAlert with this method's name instead of being thrown.
		    	Design.ShowAlert("WaypointList.LoadXML", ex.toString());
		    }
		}
		@Override
		public void SaveXML(Document document , Node node) 
		{
			Element element = (Element) node;
	        element.setAttribute("clsid", "MelvaNix.Engine.Mobile.WaypointCollection");
	        element.setAttribute("version", "2.0.0.0");   
	        // Existing children of node are kept, and each waypoint is appended as a new element
	        // in list order.
	        for (int i=0 ; i<this.size() ; i++ )
			{  
	        	Waypoint wp = this.get(i);
                Element newelement = document.createElement("MelvaNix.Engine.Mobile.Waypoint");
      	        wp.SaveXML(document, newelement); 
      	        element.appendChild(newelement);       
     
			}
		}
}
