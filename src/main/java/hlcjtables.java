import java.util.Vector;

import javax.swing.JFrame;

/**
 * Navigate > By Tables: the entries of the book's table list topic, gathered by the
 * hlcjbook.hasThisTopic call made before; choosing one fires TABLE_PROPERTY with its link,
 * "REF:" and the table's target.
 */
public class hlcjtables extends hlcjfigures {
	public static final String TABLE_PROPERTY = "TABLE_PROPERTY";

	public hlcjtables(JFrame f, hlcjbook book) {
		super(f, "Tables", book.getTableNames(), book.getTables(), TABLE_PROPERTY);
	}
}
