// Stand-in for the cluster software's configuration model: the common base of the graph's entities.
package model;

public class BaseClass {
}
