package cn.zallavo.adapter;

/**
 * Adapter for an image list. DestinationActivity and JiudianActivity only declare a field of this
 * type and never create one, so it holds no members.
 */
public class ImageListAdapter {
}
