/*
 * Holds one element's index, owning file ID, offset within that file and content value.
 */
package melvanix.runtime.sdk.core;

public class SgtElementStruct {
		/**
		 * 对象ID
		 */
		public int Index;
		/**
		 * 所属文件ID
		 */
		public int FileID;
		/**
		 * 偏移，根据文件找到其偏移
		 */
		public long Offset;
		/**
		 * 内容
		 */
		public int Content;
		public SgtElementStruct(){
			
		}
		public SgtElementStruct (int index, int fileid, long offset, int content){
			Index = index;
			FileID = fileid;
			Offset = offset;
			Content = content;
		}
	}
