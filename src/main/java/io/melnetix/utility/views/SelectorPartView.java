package io.melnetix.utility.views;

public class SelectorPartView extends SelectorView {

	//selector that does not build up its own frame, but instead only holds its content

	public SelectorPartView(View Parent, int X, int Y) {
		super(Parent, X, Y, "");
	}

	@Override
	public void draw(){
		if(getVisible()){
			for(View v : children){
				v.draw();
			}
		}
	}
}
