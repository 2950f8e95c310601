/**
 * Base node for a doubly linked list: unlink joins its neighbours to each other and clears both
 * links.
 */
class ListItem
{

	ListItem prev = null;
	ListItem next = null;

	protected ListItem()
	{
	}

	void unlink()
	{
		if (prev == null && next == null)
		{
			throw new IllegalArgumentException(
					"ListItem: remove item not in a list");
		}
		if (prev != null)
		{
			prev.next = next;
		}
		next.prev = prev;
		prev = null;
		next = null;
	}
}
