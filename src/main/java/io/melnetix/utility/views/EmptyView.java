package io.melnetix.utility.views;

public class EmptyView extends View {

	/**
	 * The size is zero, so this view draws nothing and takes no clicks; it only groups children.
	 */
	public EmptyView(View Parent, int X, int Y) {
		super(Parent, X, Y, 0, 0);
		// The empty view is of 0 width and height!
		// You will not be able to see it.
		// It's meant as a container in the hierachy!
	}

	@Override
	public void draw() {
	}

	@Override
	public void onClick(int x, int y) {
	}

	@Override
	public void onRelease() {
	}

}
