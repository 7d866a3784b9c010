// Stand-in for the android-uitableview library (br.com.dina.ui, not served): a row of a UITableView.
package br.com.dina.ui.model;

public interface IListItem {

    boolean isClickable();

    void setClickable(boolean clickable);
}
