/*
 * Holds three numeric coordinates that never change after construction and gives points value
 * equality. The equals and hashCode methods treat a null coordinate as equal only to another null,
 * so equal points also hash alike.
 */
package org.pritador.geometry;

/**
 * A point in three dimensions.
 */
public class Point3D<T extends Number>
{
    private final T x;
    private final T y;
    private final T z;


    public Point3D(T x, T y, T z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        // The cast is unchecked because T is erased. A Point3D<Integer> and a Point3D<Double>
        // therefore differ only through their coordinates' own equals, where Integer 1 is not
        // equal to Double 1.0.
        final Point3D<T> other = (Point3D<T>)obj;
        if ((this.x != other.x) && (this.x == null || !this.x.equals(other.x)))
        {
            return false;
        }
        if ((this.y != other.y) && (this.y == null || !this.y.equals(other.y)))
        {
            return false;
        }
        if ((this.z != other.z) && (this.z == null || !this.z.equals(other.z)))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Each coordinate is folded in with the multiplier 31 from a seed of 7, and a null
        // coordinate counts as 0. For example, Integer coordinates 1, 2, 3 give
        // ((7*31+1)*31+2)*31+3 = 209563.
        int hash = 7;
        hash = 31 * hash + (this.x != null ? this.x.hashCode() : 0);
        hash = 31 * hash + (this.y != null ? this.y.hashCode() : 0);
        hash = 31 * hash + (this.z != null ? this.z.hashCode() : 0);
        return hash;
    }

}
