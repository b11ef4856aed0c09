/*
 * Opens a separate frame showing a results table in a scroll pane. Rows are 300 pixels tall and
 * the columns are 300 and 600 wide, fitting the image column. Closing disposes only this frame;
 * the constructor shows it at once.
 */
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

class ResultsWindow extends JFrame {
	private static final long serialVersionUID = -3444185031942634323L;
	
	private JScrollPane scrollPane;
	
	public ResultsWindow(String title, JTable table) {
		super(title);
		
		setBounds(0, 0, 1000, 800);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
        Container contentPane = this.getContentPane();
        
        table.setRowHeight(300);
        table.getColumnModel().getColumn(0).setPreferredWidth(300);
        table.getColumnModel().getColumn(1).setPreferredWidth(600);
        
		scrollPane = new JScrollPane(table);
		contentPane.add(scrollPane);
        
        setVisible(true);
	}
}
