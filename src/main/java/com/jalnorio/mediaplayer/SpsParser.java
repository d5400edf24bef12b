/*
 * Reads an H.264 sequence parameter set bit by bit to get the picture's width and height, reading
 * and discarding the fields that come before the size. Parsing runs from the constructor through
 * runSafely. Width and height keep 1080 and 1920 when data is null.
 */
package com.jalnorio.mediaplayer;

class SpsParser extends BitReader {
	SpsParser(byte[] data){
		super(data);
		this.runSafely();
	}
	
	int width = 1080;
	int height = 1920;
	@Override
	void parse() {
		if(data == null)return;
		
		// Skips the NAL header byte, then reads profile_idc, eight bits of constraint flags,
		// level_idc and the parameter set id.
		readBits(8);
		int profile_idc = readBits(8);
		readBits(1);
		readBits(1);
		readBits(1);
		readBits(1);
		readBits(1);
		readBits(3);
		readBits(8);
		readExpGolomb(false);
		
		// Only these profiles carry the chroma format, bit depth and scaling matrix fields, and
		// these must be read to keep the bit position right.
		if(profile_idc == 100 || profile_idc == 110 || 
				profile_idc == 122 || profile_idc == 244 || profile_idc == 44 || profile_idc == 83 
				|| profile_idc == 86 || profile_idc == 118) {

			int chroma_format_idc = readExpGolomb(false);
			if (chroma_format_idc == 3) {
				int separate_color_plane_flag = readBits(1);
			}
			
			int bit_depth_luma_minus8 = readExpGolomb(false);
			int bit_depth_chroma_minus8 = readExpGolomb(false);
			int qpprime_y_zero_transform_bypass_flag = readBits(1);
			int seq_scaling_matrix_present_flag = readBits(1);

			if (seq_scaling_matrix_present_flag > 0) {
				// Eight lists are read, or twelve when chroma_format_idc is 3. Each set present
				// flag is followed by that list's deltas, which are skipped.
				for (int i = 0; i < (chroma_format_idc != 3 ? 8 : 12); i++) {
					int seq_scaling_list_present_flag = readBits(1);
					if (seq_scaling_list_present_flag > 0) {
						// The first six lists are 4x4 with 16 entries, and the rest are 8x8 with
						// 64 entries.
						skipScalingList(i < 6 ? 16 : 64);
					}
				}
			}
		}
		
		int log2_max_frame_num_minus4 = readExpGolomb(false);
		int pic_order_cnt_type = readExpGolomb(false);
		// Picture order types 0 and 1 add fields of their own; any other type adds none here.
		if (pic_order_cnt_type == 0) {
			int log2_max_pic_order_cnt_lsb_minus4 = readExpGolomb(false);
		} else if (pic_order_cnt_type == 1) {
			int delta_pic_order_always_zero_flag = readBits(1);
			int offset_for_non_ref_pic = readSignedExpGolomb();
			int offset_for_top_to_bottom_field = readSignedExpGolomb();
			int num_ref_frames_in_pic_order_cnt_cycle = readExpGolomb(false);

			for (int i = 0; i < num_ref_frames_in_pic_order_cnt_cycle; i++) {
				int offset_for_ref_frame = readSignedExpGolomb();
			}
		}
	    
	    int max_num_ref_frames = readExpGolomb(false);
	    int gaps_in_frame_num_value_allowed_flag = readBits(1);

	    int pic_width_in_mbs_minus1 = readExpGolomb(false);
	    int pic_height_in_map_units_minus1 = readExpGolomb(false);

	    int frame_mbs_only_flag = readBits(1);
	    // Without frame-only coding, an extra adaptive frame/field bit follows.
	    if (frame_mbs_only_flag == 0) {
	        int mb_adaptive_frame_field_flag = readBits(1);
	    }

	    int direct_8x8_inference_flag = readBits(1);

	    int frame_cropping_flag = readBits(1);
	    int frame_crop_left_offset = 0;
	    int frame_crop_right_offset = 0;
	    int frame_crop_top_offset = 0;
	    int frame_crop_bottom_offset = 0;

	    if (frame_cropping_flag > 0) {
	        frame_crop_left_offset = readExpGolomb(false);
	        frame_crop_right_offset = readExpGolomb(false);
	        frame_crop_top_offset = readExpGolomb(false);
	        frame_crop_bottom_offset = readExpGolomb(false);
	    }
	    
		// crop offsets are applied in units of two samples
		width = ((pic_width_in_mbs_minus1 + 1) * 16) - frame_crop_left_offset * 2 - frame_crop_right_offset * 2;
		// When frame_mbs_only_flag is 0, each map unit covers two macroblock rows, hence the
		// factor 2 - flag. For example, 120 width units with no crop give 1920, and 68 height
		// units in frame-only mode with a bottom crop of 4 give 1088 - 8 = 1080.
		height = ((2 - frame_mbs_only_flag) * (pic_height_in_map_units_minus1 + 1) * 16) - (frame_crop_top_offset * 2) - (frame_crop_bottom_offset * 2);
	}
	
	private void skipScalingList(int size) {
		int lastScale = 8;
		int nextScale = 8;
		for (int j = 0; j < size; j++) {
			// Once a delta makes nextScale 0, no more deltas are read and the remaining entries
			// reuse lastScale. Adding 256 before the modulo keeps values in 0 to 255.
			if (nextScale != 0) {
				int delta_scale = readSignedExpGolomb();
				nextScale = (lastScale + delta_scale + 256) % 256;
			}
			lastScale = (nextScale == 0) ? lastScale : nextScale;
		}
	}
	
	private int readSignedExpGolomb() {
		return readExpGolomb(true);
	}
	private int readExpGolomb(boolean signed) {

		int leading_zeros = 0;
		// Counts the zero bits up to the first 1, and that 1 is consumed here.
		while (readBit() == 0) {
			leading_zeros++;
		}
		
	    // The value is 2^n plus the next n bits, minus 1, so the bits 00101 give 4.
	    int info = 1;
	    for (int i = 0; i < leading_zeros; i++) {
	    	info = (info * 2) + readBit();
	    }
	    info = info - 1;
	    
	    // Signed values map 1 to 1, 2 to -1, 3 to 2 and 4 to -2.
	    if(!signed)return info;
		else return ((info + 1) / 2) * ((info % 2 == 0) ? -1 : 1);
	}
	
}
