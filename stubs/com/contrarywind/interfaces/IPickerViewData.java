// Small working replacement of the Android-PickerView library, written for this project from its
// callers: an item that gives the picker the text it shows.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
