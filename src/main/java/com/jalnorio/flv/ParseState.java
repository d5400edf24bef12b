/*
 * Steps of FlvReader.parse(), each naming what the current buffer holds.
 */
package com.jalnorio.flv;

enum ParseState {
	FILE_HEADER, FILE_HEADER_REST, HEADER, DATA;
}
