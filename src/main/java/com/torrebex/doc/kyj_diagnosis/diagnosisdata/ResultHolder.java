/*
 * Holds one DiseaseSearchResult in a static field shared process-wide.
 */
package com.torrebex.doc.kyj_diagnosis.diagnosisdata;

import com.torrebex.doc.kyj_diagnosis.searchmodel.DiseaseSearchResult;

public class ResultHolder {

    public static DiseaseSearchResult result;

}
