import javax.swing.Icon;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an Icon in a table cell; a null cell shows neither text nor icon.
 */
class IconRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1352134277004197571L;

	public IconRenderer(){
		super();
	}

	@Override
	public void setValue(Object value) {
		if (value == null) {
			setText("");
			setIcon(null);
		} else {
			// Any non-null value must be an Icon, or the cast throws.
			setIcon((Icon) value);
		}
	}
}
