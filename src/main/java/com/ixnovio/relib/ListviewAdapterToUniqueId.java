package com.ixnovio.relib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class used to associate the Listview item text values with the corresponding unique db values of given records 
 */
public class ListviewAdapterToUniqueId {
	private String[] _listViewAdapter   = null;
	private String[] _listViewAdapterUniqueValues = null;
	
	public ListviewAdapterToUniqueId(ListviewAdapterToUniqueId otherListviewAdapterToUniqueId) {
		if(otherListviewAdapterToUniqueId == null) {
			_listViewAdapter = new String[0];
			_listViewAdapterUniqueValues = new String[0];
		} else {
			// Shares the other object's arrays rather than copying them; addValue replaces arrays,
			// so later adds do not affect the source.
			_listViewAdapter = otherListviewAdapterToUniqueId.getListViewAdapter();
			_listViewAdapterUniqueValues = otherListviewAdapterToUniqueId.getListViewAdapterUniqueValues();
		}
	}
	
	/**
	 * Both arrays are stored as given and may be null or of different lengths.
	 */
	public ListviewAdapterToUniqueId(String[] listViewAdapter, String[] listViewAdapterUniqueValues) {
		_listViewAdapter = listViewAdapter;
		_listViewAdapterUniqueValues = listViewAdapterUniqueValues;
	}
	
	/**
	 * Gets the text value of the Listview item at the specified position
	 * @param listViewPosition
	 * @return 
	 */
	public String getAdapterValue(int listViewPosition) {
		// Out-of-range positions or a null array give "" instead of throwing.
		return (_listViewAdapter == null || listViewPosition < 0 || listViewPosition >= _listViewAdapter.length) ? "" : _listViewAdapter[listViewPosition];
	}
	
	/**
	 * Gets the unique value of the ListView item at the specified position
	 * @param listViewPosition
	 * @return 
	 */
	public String getParallelUniqueValue(int listViewPosition) {
		return (_listViewAdapterUniqueValues == null || listViewPosition < 0 || listViewPosition >= _listViewAdapterUniqueValues.length) ? "" : _listViewAdapterUniqueValues[listViewPosition];
	}
	
	/**
	 * Gets internal representation of the Listview's item text values 
	 * @return 
	 */
	public String[] getListViewAdapter() {
		return _listViewAdapter;
	}

    /**
     * Gets internal representation of the Listview's item text values as a List
     * @return
     */
    public List<String> getListViewAdapterAsList() {
        // Throws if the array is null; the returned list is a copy.
        return new ArrayList<String>(Arrays.asList(_listViewAdapter));
    }

	/**
	 * Gets internal representation of the Listview's item unique text values 
	 * @return 
	 */
	public String[] getListViewAdapterUniqueValues() {
		return _listViewAdapterUniqueValues;
	}

    /**
     * Gets internal representation of the Listview's item unique text values as a List
     * @return
     */
    public List<String> getListViewAdapterUniqueValuesAsList() {
        return new ArrayList<String>(Arrays.asList(_listViewAdapterUniqueValues));
    }

	/**
	 * Adds Listview Adapter value <-> unique value pair (in the form of array values grouped by the same index) to the combined array of the whole class
	 * @param newAdapterText
	 * @param newUniqueValue 
	 */
	public void addValue(String newAdapterText, String newUniqueValue) {
		// If either array is null both are reset, dropping any entries in the other.
		if(_listViewAdapter == null || _listViewAdapterUniqueValues == null) {
			_listViewAdapter = new String[0];
			_listViewAdapterUniqueValues = new String[0];
		}		
			
		// Each add copies both arrays, so adding n pairs costs O(n²) overall.
		String[] tmpArrAdapter = new String[_listViewAdapter.length + 1];
		String[] tmpArrUniqueVals = new String[_listViewAdapter.length + 1];
		
		// The unique values follow the texts; a text with no unique value gets "".
		for(int i=0; i<_listViewAdapter.length; ++i) {
			tmpArrAdapter[i] = _listViewAdapter[i];
			tmpArrUniqueVals[i] = getParallelUniqueValue(i);
		}
		
		tmpArrAdapter[tmpArrAdapter.length - 1] = newAdapterText;
		tmpArrUniqueVals[tmpArrUniqueVals.length - 1] = newUniqueValue;
			
		_listViewAdapter = tmpArrAdapter;
		_listViewAdapterUniqueValues = tmpArrUniqueVals;
	}
	
	/**
	 * Adds Listview Adapter value <-> unique value pairs (in ListviewAdapterToUniqueId object format) to the combined arrays of the whole class
	 * @param newAddedListviewAdapterToUniqueId
	 */
	public void addValues(ListviewAdapterToUniqueId newAddedListviewAdapterToUniqueId) {
		// The count is fixed before the first add, so adding an object to itself doubles it once.
		for(int i=0, numOfPairs=newAddedListviewAdapterToUniqueId.getNumOfPairs(); i<numOfPairs; ++i) {
			addValue(newAddedListviewAdapterToUniqueId.getListViewAdapter()[i], newAddedListviewAdapterToUniqueId.getParallelUniqueValue(i));
		}
	}
	
	/**
	 * Gets total number of value pairs saved in the ListviewAdapterToUniqueId object...
	 * @return
	 */
	public int getNumOfPairs() {
		// Counts only the text array; the unique-value array is not checked.
		return _listViewAdapter == null ? 0 : _listViewAdapter.length;
	}
	
	/**
	 * Gets position of provided text value in the ListviewAdapterToUniqueId object's internal string array. Position -1 signals that value has not been found in the object's list...
	 * @param adapterValue
	 * @return 
	 */
	public int getPositionOfAdapterValue(String adapterValue) {
		return isValueInStringArray(_listViewAdapter, adapterValue);
	}
	
	/**
	 * Gets position of provided unique text value in the ListviewAdapterToUniqueId object's internal unique values's array. Position -1 signals that value has not been found in the object's list...
	 * @param parallelUniqueValue
	 * @return 
	 */
	public int getPositionOfParallelUniqueValue(String parallelUniqueValue) {
		return isValueInStringArray(_listViewAdapterUniqueValues, parallelUniqueValue);
	}
	
	/**
	 * Searches for a value in the strings array provided. If value is found in the string array - a position of this value is returned, otherwise -1
	 * @param stringArray
	 * @param valueToSearch
	 * @return 
	 */
	private int isValueInStringArray(String[]stringArray, String valueToSearch) {
		// Throws on a null array; null elements are skipped, and a null search value is never found.
		for(int loop=0; loop<stringArray.length; ++loop) {
			if(stringArray[loop] != null && stringArray[loop].equals(valueToSearch)) return loop;
		}
		
		return -1;
	}
}
