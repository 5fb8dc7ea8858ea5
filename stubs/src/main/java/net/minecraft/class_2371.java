// Stand-in for Minecraft's DefaultedList (net.minecraft.util.collection.DefaultedList): a fixed-size list.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_2371<E> extends AbstractList<E> {
    private final List<E> list;

    public class_2371(int size, E fill) { list = new ArrayList<>(Collections.nCopies(size, fill)); }

    @Override
    public E get(int i) { return list.get(i); }

    /**
     * Null is accepted in this stub, unlike Minecraft's DefaultedList, which rejects a null
     * element.
     */
    @Override
    public E set(int i, E e) { return list.set(i, e); }

    @Override
    public int size() { return list.size(); }
}
