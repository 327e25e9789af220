/*
 * Mutable pair of a section index and a row index, where row -1 marks a section header.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

public class TableViewCellPosition {

	public int section, row;

    public TableViewCellPosition(int sec, int row) {
        this.section=sec;
        this.row=row;
    }
}
