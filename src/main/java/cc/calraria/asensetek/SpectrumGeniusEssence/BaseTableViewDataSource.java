package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.view.View;

/**
 * Feeds TableViewAdapter: one section with no title and no items unless a subclass says otherwise.
 */
public abstract class BaseTableViewDataSource {

	public int numberOfSections(TableViewAdapter adapter) {
		return 1;
	}

	public abstract int numberOfRowsInSection(TableViewAdapter adapter, int section);

	public String titleForSection(TableViewAdapter adapter, int section) {
		return null;
	}

	public Object itemForCellAt(TableViewAdapter adapter, TableViewCellPosition pos) {
		return null;
	}

	public abstract View viewForCellAt(TableViewAdapter adapter, TableViewCellPosition pos, boolean isFirstRowInSection, boolean isLastRowInSection);
}
