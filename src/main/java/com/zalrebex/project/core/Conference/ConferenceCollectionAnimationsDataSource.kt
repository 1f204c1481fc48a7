/*
 * Groups collection views into a fixed number of sections. Each added member goes into the first
 * empty section, or else into the first section holding one member. A removal that leaves a
 * section empty repacks the remaining members in section order.
 */
package com.zalrebex.project.core.Conference

class ConferenceCollectionAnimationsDataSource(sectionsCount: Int) {
    private var sections: java.util.ArrayList<ArrayList<MembersCoversCollectionView>> = java.util.ArrayList()

    init {
        for (i in 0 until sectionsCount) {
            sections.add(ArrayList())
        }
    }

    /**
     * Returns the backing list itself, so callers see later changes.
     */
    fun getSections(): List<List<MembersCoversCollectionView>> {
        return sections
    }

    fun removeAll() {
        val iterator = sections.iterator()
        while (iterator.hasNext()) {
            iterator.next().clear()
        }
    }

    fun remove(member: MembersCoversCollectionView) {
        val iterator = sections.iterator()
        while (iterator.hasNext()) {
            iterator.next().remove(member)
        }

        // Example with three single-member sections A, B, C: removing B empties section 1, and the
        // repack puts A and C in sections 0 and 1. The scan then reaches the empty section 2 and
        // repacks again with the same result.
        for (i in 0 until sections.size) {
            if (sections[i].size == 0) {
                restartMembers()
            }
        }
    }

    /**
     * Returns null rather than throwing when either index is past the end.
     */
    fun get(section: Int, item: Int): MembersCoversCollectionView? {
        if (sections.size <= section) return null
        val currentItem = sections[section]
        if (currentItem.size <= item) return null
        return currentItem[item]
    }

    fun getAll(): List<MembersCoversCollectionView> {
        val list = java.util.ArrayList<MembersCoversCollectionView>()
        val iterator = sections.iterator()
        while (iterator.hasNext()) {
            list.addAll(iterator.next())
        }
        return list
    }

    /**
     * A section of -1, the default, sums all sections; an index past the end gives 0.
     */
    fun count(section: Int = -1): Int {
        var countAll = 0
        if (section == -1) {
            val itemIterator = sections.iterator()
            while (itemIterator.hasNext()) {
                countAll += itemIterator.next().size
            }
            return countAll
        }

        if (section >= sections.size) return 0
        return sections[section].size
    }

    /**
     * Each section ends up holding at most two members; with two sections, A, B, C, D land in
     * sections 0, 1, 0, 1 and a fifth is not stored.
     */
    fun add(member: MembersCoversCollectionView) {
        // first fill an empty section
        for (i in 0 until sections.size) {
            if (sections[i].size == 0) {
                sections[i].add(member)
                return
            }
        }
        // then a section holding a single member
        for (i in 0 until sections.size) {
            if (sections[i].size == 1) {
                sections[i].add(member)
                return
            }
        }
    }

    fun contains(member: MembersCoversCollectionView): Boolean {
        val itemIterator = sections.iterator()
        while (itemIterator.hasNext()) {
            val currentItem = itemIterator.next()
            if (currentItem.contains(member)) {
                return true
            }
        }
        return false
    }

    /**
     * Snapshots the members in section order before clearing, since removeAll empties the lists
     * that getAll reads.
     */
    private fun restartMembers() {
        val allExist = getAll()
        removeAll()
        for (i in 0 until allExist.size) {
            add(allExist[i])
        }
    }
}
