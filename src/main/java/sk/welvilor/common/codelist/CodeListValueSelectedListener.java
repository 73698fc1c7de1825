/*
 * Callback receiving a code list code and the items selected from it.
 */
package sk.welvilor.common.codelist;

import java.util.ArrayList;

public interface CodeListValueSelectedListener {
    public void onValueSelected(String codeListCode, ArrayList<CodeListItem> selectedCodes);
}
