package edu.upc.fib.inlab.imp.kse.reasoner.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Union-find with union by rank; the order of insertion is kept in both maps.
 */
public class RankedDisjointUnionSets<T> {

  private final Map<T, T> parents;
  private final Map<T, Integer> ranks;

  public RankedDisjointUnionSets(Set<T> set) {
    this.parents = new LinkedHashMap<>();
    this.ranks = new LinkedHashMap<>();

    addAll(set);
  }

  public void addAll(Set<T> set) {
    for (T t : set) {
      // Elements already present keep their parent and rank, so adding them again does not split
      // existing sets.
      this.parents.computeIfAbsent(t, k -> {
        this.ranks.put(k, 0);
        return k;
      });
    }
  }

  /**
   * Copies the maps, so later unions on the copy do not change the original structure.
   */
  public RankedDisjointUnionSets(RankedDisjointUnionSets<T> other) {
    this.parents = new LinkedHashMap<>(other.parents);
    this.ranks = new LinkedHashMap<>(other.ranks);
  }

  /**
   * Walks parent links up to the root without compressing the path; an element that was never
   * added yields null.
   */
  public T find(T element) {
    T parent = this.parents.get(element);
    if (!Objects.equals(element, parent)) {
      parent = find(parent);
    }

    return parent;
  }

  public void union(T x, T y) {
    T xRoot = find(x);
    T yRoot = find(y);

    // Roots are compared by reference, which is enough because both come from the same parent map.
    if (xRoot == yRoot) {
      return;
    }

    /* the root with the lower rank is attached to the other one; in case of a tie,
     * the root of X becomes the new root of the union and its rank grows */
    if (this.ranks.get(xRoot) < this.ranks.get(yRoot)) {
      this.parents.put(xRoot, yRoot);
    } else if (this.ranks.get(yRoot) < this.ranks.get(xRoot)) {
      this.parents.put(yRoot, xRoot);
    } else {
      this.parents.put(yRoot, xRoot);
      this.ranks.put(xRoot, this.ranks.get(xRoot) + 1);
    }
  }
}
