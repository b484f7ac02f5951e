/*
 * Mutable holder for three ints, set by the constructor and open through public fields.
 */
package com.elbenor.data;

public class Triple
{
    public int first;
    public int second;
    public int third;
    
    public Triple(int first, int second, int third)
    {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
