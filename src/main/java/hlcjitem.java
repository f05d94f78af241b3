/**
 * One entry of a book's contents: a topic ID, its title and its level in the contents tree.
 */
public class hlcjitem {
	private String id;
	private String text;
	private int level;

	public hlcjitem(String id, String text, int level) {
		this.id = new String(id);
		this.text = new String(text);
		this.level = level;
	}

	// "id text", the same text as hlcjbook.getTopicTitleText gives for the topic
	public String getTitleText() {
		return id + " " + text;
	}

	public int getLevel() {
		return level;
	}
}
