/*
 * An answer option with an id, text and a checked flag, which Android can write to and rebuild
 * from a Parcel.
 */
package com.zaldevo.imooc.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AnsOption implements Parcelable {
	public String id;
	public String content;
	public boolean isCheck;
	
	public static final Creator<AnsOption> CREATOR = new Creator<AnsOption>() {

		@Override
		public AnsOption[] newArray(int size) {
			return new AnsOption[size];

		}

		@Override
		public AnsOption createFromParcel(Parcel source) {

			return new AnsOption(source);
		}

	};
	public AnsOption(){
		
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(content);
		// The flag goes in as a one-element boolean array after the two strings, and the Parcel
		// constructor must read the same three values in the same order.
		dest.writeBooleanArray(new boolean[] { isCheck });
	}

	public AnsOption(Parcel source) {
		this.id = source.readString();
		this.content = source.readString();
		boolean[] booleans = new boolean[1];
		source.readBooleanArray(booleans);
		this.isCheck = booleans[0];
	}

}
