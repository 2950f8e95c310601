/**
 * Keeps ListItems in a doubly linked chain behind a sentinel head. addFirst links an unlinked item
 * in as head.prev, getFirst returns the newest item, and getNext follows prev links toward older
 * ones until null. An item with both links null counts as not in the list, so adding a linked item
 * or stepping from an unlinked one throws.
 */
class ItemList {
    final private ListItem head = new ListItem();
    
    ItemList(){
        
    }
    
    ListItem getFirst() {
        return head.prev;
    }
    
    ListItem getNext(Object o) {
        ListItem item = (ListItem) o;
        if (item.prev == null && item.next == null){
            throw new IllegalArgumentException(
                    "ListItem: getNext from item not in list");
        }
        return item.prev;
    }
    
    void remove(Object item) {
        ((ListItem) item).unlink();
    }
    
    void addFirst(ListItem item) {
        if (item.prev == null && item.next == null) {
            item.prev = head.prev;
            if (item.prev != null) {
                item.prev.next = item;
            }
            item.next = head;
            head.prev = item;
        } else {
            throw new IllegalArgumentException(
                    "DoublyLinkedList: addFirst item already in list");
        }
    }
}
